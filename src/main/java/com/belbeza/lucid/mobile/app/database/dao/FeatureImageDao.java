/*
 * Lists the image rows attached directly to one feature, in ascending id order;
 * FeatureDao.hasImages checks the same feature_id column.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.belbeza.lucid.mobile.core.model.FeatureImage;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class FeatureImageDao extends BaseDaoImpl<FeatureImage, Integer> {

    public FeatureImageDao(ConnectionSource connectionSource, Class<FeatureImage> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<FeatureImage> getImagesForFeature(int featureId) throws SQLException {
        return queryBuilder().orderBy("_id", true).where().eq("feature_id", featureId).query();
    }
}
