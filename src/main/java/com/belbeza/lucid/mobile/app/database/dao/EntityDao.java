/*
 * Queries the entity table through OrmLite. It offers single lookups by id, a name-ordered fetch
 * for a set of ids, and id lists in ascending id order, either for every entity or for those
 * sharing one fact sheet path. toIds builds the id lists by loading full rows and taking each
 * row's id.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EntityDao extends BaseDaoImpl<Entity, Integer> {

    public EntityDao(ConnectionSource connectionSource, Class<Entity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * null when no entity has this id.
     */
    public Entity getEntity(int id) throws SQLException {
        return queryForId(id);
    }

    public String getEntityName(int id) throws SQLException {
        // The id must exist: a missing id makes queryForId return null, and this line then throws.
        return queryForId(id).getName();
    }

    /**
     * The entities with these ids, ordered by name.
     */
    public List<Entity> getEntities(Set<Integer> ids) throws SQLException {
        // Ids with no matching row are simply absent from the result, so the list can be shorter
        // than the set.
        return queryBuilder().orderBy("name", true).where().in("_id", ids).query();
    }

    public List<Integer> getEntityIds() throws SQLException {
        return toIds(queryBuilder().orderBy("_id", true).query());
    }

    public List<Integer> getEntityIdsByFactSheetPath(String path) throws SQLException {
        return toIds(queryBuilder().orderBy("_id", true).where().eq("fact_sheet_path", path).query());
    }

    private static List<Integer> toIds(List<Entity> entities) {
        List<Integer> ids = new ArrayList<>();
        for (Entity entity : entities) {
            ids.add(entity.getId());
        }
        return ids;
    }
}
