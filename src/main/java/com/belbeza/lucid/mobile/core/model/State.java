package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.StateDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;
import text.StringUtils;

@Getter
@DatabaseTable(tableName = "states", daoClass = StateDao.class)
public class State {

    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "feature_id")
    private int featureId;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "fact_sheet_path")
    private String factSheetPath;
    @DatabaseField(columnName = "thumbnail_path")
    private String thumbnailPath;
    @DatabaseField(columnName = "has_images")
    private boolean hasImages;

    public boolean getHasFactSheet() {
        return StringUtils.isNotEmpty(factSheetPath);
    }

    public boolean getHasThumbnail() {
        return StringUtils.isNotEmpty(thumbnailPath);
    }

    public boolean getHasImages() {
        return hasImages;
    }
}
