/*
 * Reads StateImage rows through ORMLite. getImagesForState returns the images whose state_id
 * matches, sorted by ascending _id so callers see a stable order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.StateImage;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class StateImageDao extends BaseDaoImpl<StateImage, Integer> {

    public StateImageDao(ConnectionSource connectionSource, Class<StateImage> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<StateImage> getImagesForState(int stateId) throws SQLException {
        return queryBuilder().orderBy("_id", true).where().eq("state_id", stateId).query();
    }
}
