/*
 * Queries the feature table: single lookups and field reads by id, fetches for a set of ids, the
 * features of a group filtered by selected feature subsets, an image check, and id lists by fact
 * sheet path or parent state. The subset filter and the image check build sibling DAOs on the same
 * connection source through DaoManager. Every list comes back in ascending id order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.FeatureImage;
import com.belbeza.lucid.mobile.core.model.Subset;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeatureDao extends BaseDaoImpl<Feature, Integer> {

    public FeatureDao(ConnectionSource connectionSource, Class<Feature> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public Feature getFeature(int id) throws SQLException {
        return queryForId(id);
    }

    public String getFeatureName(int id) throws SQLException {
        // Like the other field getters, this needs an existing id: a missing row makes queryForId
        // return null, and the call then throws.
        return queryForId(id).getName();
    }

    public byte getFeatureType(int id) throws SQLException {
        return queryForId(id).getFeatureType();
    }

    public int getGroupId(int id) throws SQLException {
        return queryForId(id).getGroupId();
    }

    public List<Feature> getFeatures(Set<Integer> ids) throws SQLException {
        return queryBuilder().orderBy("_id", true).where().in("_id", ids).query();
    }

    /**
     * The features of a group (-1 = top level). When some of the given subset ids are active
     * feature subsets (type 1), only the members of those subsets are kept.
     */
    public List<Feature> getFeatures(int groupId, Set<Integer> subsetIds) throws SQLException {
        SubsetDao subsetDao = DaoManager.createDao(getConnectionSource(), Subset.class);
        // members stays null when no given id is a type 1 subset, which leaves the group
        // unfiltered. Several matching subsets combine as the union of their members.
        Set<Integer> members = null;
        // Example: subsets 5 and 7 are type 1 and subsetIds holds 5 and 9. Only subset 5's members
        // are collected; 9 plays no part because it is not among the type 1 subsets.
        for (Subset subset : subsetDao.getSubsets((byte) 1)) {
            if (subsetIds.contains(subset.getId())) {
                if (members == null) {
                    members = new HashSet<>();
                }
                members.addAll(subsetDao.getMemberIds(subset.getId()));
            }
        }

        Where<Feature, Integer> where = queryBuilder().orderBy("_id", true).where().eq("group_id", groupId);
        if (members != null) {
            where.and().in("_id", members);
        }
        return where.query();
    }

    /**
     * true when the feature has images of its own; state images do not count.
     */
    public boolean hasImages(int id) throws SQLException {
        return DaoManager.createDao(getConnectionSource(), FeatureImage.class)
                .queryBuilder().where().eq("feature_id", id).countOf() > 0;
    }

    public List<Integer> getFeatureIdsByFactSheetPath(String path) throws SQLException {
        return toIds(queryBuilder().orderBy("_id", true).where().eq("fact_sheet_path", path).query());
    }

    /**
     * The features that depend on this state.
     */
    public List<Integer> getDependentFeatureIds(int stateId) throws SQLException {
        return toIds(queryBuilder().orderBy("_id", true).where().eq("parent_state_id", stateId).query());
    }

    private static List<Integer> toIds(List<Feature> features) {
        List<Integer> ids = new ArrayList<>();
        for (Feature feature : features) {
            ids.add(feature.getId());
        }
        return ids;
    }
}
