package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;

/**
 * One member (a feature or an entity id) of a subset.
 */
@Getter
@DatabaseTable(tableName = "subset_items")
public class SubsetItem {

    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "subset_id")
    private int subsetId;
    @DatabaseField(columnName = "item_id")
    private int itemId;
}
