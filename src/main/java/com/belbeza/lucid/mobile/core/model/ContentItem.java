package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

import lombok.Getter;
import text.StringUtils;

/**
 * The content columns shared by the entity, feature and state tables: fact sheet, thumbnail and
 * whether images exist.
 */
@Getter
public class ContentItem {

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
