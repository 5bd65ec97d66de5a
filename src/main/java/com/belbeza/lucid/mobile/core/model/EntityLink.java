package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.EntityLinkDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;

/**
 * A link of an entity. Type "description" is a path under the key's text folder; any other type
 * is an external URL.
 */
@Getter
@DatabaseTable(tableName = "entity_links", daoClass = EntityLinkDao.class)
public class EntityLink {

    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "entity_id")
    private int entityId;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "path")
    private String path;
    @DatabaseField(columnName = "caption")
    private String caption;
}
