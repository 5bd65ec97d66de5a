/*
 * Maps a row of subsets; a subset's members are SubsetItem rows whose subset_id equals this id.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.SubsetDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;

/**
 * A named subset: type 1 holds features, type 2 entities.
 */
@Getter
@DatabaseTable(tableName = "subsets", daoClass = SubsetDao.class)
public class Subset {

    @DatabaseField(id = true, columnName = "_id")
    private int id;
    /**
     * Stored as a byte; the type tells whether the item_id values of its members are features or
     * entities.
     */
    @DatabaseField(columnName = "subset_type")
    private byte subsetType;
    @DatabaseField(columnName = "name")
    private String name;
}
