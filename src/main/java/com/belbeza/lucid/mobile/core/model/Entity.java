/*
 * Maps a row of the entities table, adding id, type, parent, names and comments to the content
 * columns inherited from ContentItem.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.EntityDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;
import text.StringUtils;

/**
 * An entity of the key. Type 0 is a normal entity; parent -1 means none.
 */
@Getter
@DatabaseTable(tableName = "entities", daoClass = EntityDao.class)
public class Entity extends ContentItem {

    /**
     * The _id column is the primary key, so DAO lookups by id go through this field.
     */
    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "entity_type")
    private byte entityType;
    @DatabaseField(columnName = "parent_id")
    private int parentId;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "formatted_name")
    private String formattedName;
    @DatabaseField(columnName = "other_name")
    private String otherName;
    @DatabaseField(columnName = "comments")
    private String comments;

    /**
     * Looks only at other_name; an empty string counts as having no other name.
     */
    public boolean hasOtherName() {
        return StringUtils.isNotEmpty(otherName);
    }
}
