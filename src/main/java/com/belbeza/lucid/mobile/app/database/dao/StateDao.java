/*
 * Reads State rows through ORMLite: single states by id, and the states of a feature, optionally
 * narrowed to a set of state ids. Every list method sorts by ascending _id, and
 * getStateIdsForFeature reuses the unfiltered query, so its ids come in that same order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.State;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StateDao extends BaseDaoImpl<State, Integer> {

    public StateDao(ConnectionSource connectionSource, Class<State> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public State getState(int id) throws SQLException {
        return queryForId(id);
    }

    public String getStateName(int id) throws SQLException {
        return queryForId(id).getName();
    }

    /**
     * -1 when no state has this id.
     */
    public int getFeatureId(int stateId) throws SQLException {
        State state = queryForId(stateId);
        // queryForId yields null for an unknown id, and this method maps that case to -1.
        return state != null ? state.getFeatureId() : -1;
    }

    public List<State> getStatesForFeature(int featureId) throws SQLException {
        return queryBuilder().orderBy("_id", true).where().eq("feature_id", featureId).query();
    }

    /**
     * Only the states of the feature that are in the given set.
     */
    public List<State> getStatesForFeature(int featureId, Set<Integer> stateIds) throws SQLException {
        // Both conditions must hold, so a state outside the feature is dropped even if its id is
        // in stateIds.
        return queryBuilder().orderBy("_id", true).where().eq("feature_id", featureId).and().in("_id", stateIds).query();
    }

    public List<Integer> getStateIdsForFeature(int featureId) throws SQLException {
        List<Integer> ids = new ArrayList<>();
        for (State state : getStatesForFeature(featureId)) {
            ids.add(state.getId());
        }
        return ids;
    }
}
