package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.NormalScoreDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;

/**
 * The score of an entity for a state: 1 present, 4 misinterpreted, 8 or 16 uncertain. No row
 * means absent.
 */
@Getter
@DatabaseTable(tableName = "normal_scores", daoClass = NormalScoreDao.class)
public class Score {

    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "entity_id")
    private int entityId;
    @DatabaseField(columnName = "state_id")
    private int stateId;
    @DatabaseField(columnName = "value")
    private int value;
}
