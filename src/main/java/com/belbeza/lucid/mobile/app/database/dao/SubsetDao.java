/*
 * Reads Subset rows through ORMLite and finds a subset's members by querying the SubsetItem table
 * on the same connection source. Subsets are filtered by their subset_type byte and, like the
 * members, returned in ascending _id order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.Subset;
import com.belbeza.lucid.mobile.core.model.SubsetItem;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SubsetDao extends BaseDaoImpl<Subset, Integer> {

    public SubsetDao(ConnectionSource connectionSource, Class<Subset> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public String getSubsetName(int id) throws SQLException {
        return queryForId(id).getName();
    }

    /**
     * The subsets of one type: 1 features, 2 entities.
     */
    public List<Subset> getSubsets(byte type) throws SQLException {
        return queryBuilder().orderBy("_id", true).where().eq("subset_type", type).query();
    }

    /**
     * The feature or entity ids in the subset.
     */
    public List<Integer> getMemberIds(int subsetId) throws SQLException {
        List<Integer> ids = new ArrayList<>();
        // The SubsetItem DAO is obtained from DaoManager on each call, using this DAO's connection
        // source. Only the item ids are kept, in _id order.
        for (SubsetItem item : DaoManager.createDao(getConnectionSource(), SubsetItem.class)
                .queryBuilder().orderBy("_id", true).where().eq("subset_id", subsetId).query()) {
            ids.add(item.getItemId());
        }
        return ids;
    }
}
