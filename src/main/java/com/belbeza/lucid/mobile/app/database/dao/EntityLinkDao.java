/*
 * Reads an entity's link rows: all of them in ascending id order, one link by its id, or only how
 * many there are.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.EntityLink;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class EntityLinkDao extends BaseDaoImpl<EntityLink, Integer> {

    public EntityLinkDao(ConnectionSource connectionSource, Class<EntityLink> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<EntityLink> getLinksForEntity(int entityId) throws SQLException {
        return queryBuilder().orderBy("_id", true).where().eq("entity_id", entityId).query();
    }

    public EntityLink getLink(int id) throws SQLException {
        return queryForId(id);
    }

    /**
     * The count is done in the database, so no rows are loaded just to size the list.
     */
    public long count(int entityId) throws SQLException {
        return queryBuilder().where().eq("entity_id", entityId).countOf();
    }
}
