/*
 * Gives ORMLite access to SearchIndex rows keyed by Integer. getSearchIndices returns every row
 * through queryForAll, in whatever order the database yields, because no ordering is set.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class SearchIndexDao extends BaseDaoImpl<SearchIndex, Integer> {

    public SearchIndexDao(ConnectionSource connectionSource, Class<SearchIndex> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<SearchIndex> getSearchIndices() throws SQLException {
        return queryForAll();
    }
}
