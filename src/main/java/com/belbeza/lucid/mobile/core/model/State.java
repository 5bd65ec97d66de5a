/*
 * Maps a row of the states table: an id, the owning feature and a name, plus the inherited
 * ContentItem columns.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.StateDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;

/**
 * Lombok generates getters for these fields only; the content getters come from ContentItem.
 */
@Getter
@DatabaseTable(tableName = "states", daoClass = StateDao.class)
public class State extends ContentItem {

    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "feature_id")
    private int featureId;
    @DatabaseField(columnName = "name")
    private String name;
}
