package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.Score;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class NormalScoreDao extends BaseDaoImpl<Score, Integer> {

    public NormalScoreDao(ConnectionSource connectionSource, Class<Score> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The score of the entity (datasetId) for the state, or null when it has none.
     */
    public Score getByStateId(int stateId, int datasetId) throws SQLException {
        return queryBuilder().where().eq("state_id", stateId).and().eq("entity_id", datasetId).queryForFirst();
    }
}
