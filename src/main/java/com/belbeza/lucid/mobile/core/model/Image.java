package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

import lombok.Getter;
import lombok.Setter;

/**
 * The columns shared by the entity, feature and state image tables. The size is in bytes.
 */
@Getter
public class Image {

    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "filename")
    private String filename;
    @Setter
    @DatabaseField(columnName = "caption")
    private String caption;
    @DatabaseField(columnName = "size")
    private int size;
}
