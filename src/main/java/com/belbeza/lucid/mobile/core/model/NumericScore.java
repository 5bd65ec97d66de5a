/*
 * Maps a row of numeric_scores, linking one entity and one numeric feature to two ranges kept as
 * four columns.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.NumericScoreDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;

/**
 * The score of an entity for a numeric feature: its normal range and the wider outside range.
 */
@Getter
@DatabaseTable(tableName = "numeric_scores", daoClass = NumericScoreDao.class)
public class NumericScore {

    /**
     * The primary key; each row is located through entity_id and feature_id.
     */
    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "entity_id")
    private int entityId;
    @DatabaseField(columnName = "feature_id")
    private int featureId;
    @DatabaseField(columnName = "value")
    private int value;
    /**
     * The normal range is stored as a separate min and max; the bounds are plain doubles with no
     * ordering check here.
     */
    @DatabaseField(columnName = "normal_min")
    private double normalMin;
    @DatabaseField(columnName = "normal_max")
    private double normalMax;
    /**
     * The outside bounds are independent columns, so nothing here forces them to contain the
     * normal range.
     */
    @DatabaseField(columnName = "outside_min")
    private double outsideMin;
    @DatabaseField(columnName = "outside_max")
    private double outsideMax;
}
