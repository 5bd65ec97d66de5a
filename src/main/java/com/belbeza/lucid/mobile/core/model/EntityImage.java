/*
 * Maps a row of entity_images: the shared Image columns plus the entity that owns the image.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.EntityImageDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "entity_images", daoClass = EntityImageDao.class)
public class EntityImage extends Image {

    /**
     * Has no getter, so only the ORM mapping reads or writes it.
     */
    @DatabaseField(columnName = "entity_id")
    private int entityId;
}
