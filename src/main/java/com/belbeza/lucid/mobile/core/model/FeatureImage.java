/*
 * Maps a row of feature_images: the shared Image columns plus the feature that owns the image.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.FeatureImageDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "feature_images", daoClass = FeatureImageDao.class)
public class FeatureImage extends Image {

    /**
     * Has no getter, so only the ORM mapping reads or writes it.
     */
    @DatabaseField(columnName = "feature_id")
    private int featureId;
}
