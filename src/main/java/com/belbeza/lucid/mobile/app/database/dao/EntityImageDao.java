/*
 * Lists the image rows of one entity in ascending id order; an entity without images gives an
 * empty list.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class EntityImageDao extends BaseDaoImpl<EntityImage, Integer> {

    public EntityImageDao(ConnectionSource connectionSource, Class<EntityImage> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<EntityImage> getImagesForEntity(int entityId) throws SQLException {
        return queryBuilder().orderBy("_id", true).where().eq("entity_id", entityId).query();
    }
}
