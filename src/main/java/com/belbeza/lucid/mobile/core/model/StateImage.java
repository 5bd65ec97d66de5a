/*
 * Maps a row of state_images: the shared Image columns plus the state that owns the image.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.StateImageDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "state_images", daoClass = StateImageDao.class)
public class StateImage extends Image {

    /**
     * Has no getter, so only the ORM mapping reads or writes it.
     */
    @DatabaseField(columnName = "state_id")
    private int stateId;
}
