package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.FeatureDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;
import text.StringUtils;

/**
 * A feature of the key: type 1 multistate, 2 numeric, 3 grouping. Group -1 is the top level;
 * parent state -1 means the feature depends on no state.
 */
@Getter
@DatabaseTable(tableName = "features", daoClass = FeatureDao.class)
public class Feature extends ContentItem {

    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "feature_type")
    private byte featureType;
    @DatabaseField(columnName = "group_id")
    private int groupId;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "list_name")
    private String listName;
    @DatabaseField(columnName = "comments")
    private String comments;
    @DatabaseField(columnName = "units")
    private String units;
    @DatabaseField(columnName = "parent_state_id")
    private int parentStateId;

    public boolean hasListName() {
        return StringUtils.isNotEmpty(listName);
    }
}
