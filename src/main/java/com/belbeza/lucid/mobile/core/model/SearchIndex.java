/*
 * Maps a row of search_index, pairing a word and its stem with one entity and an occurrence count.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;

/**
 * A search word of an entity, its stem and how often it occurs.
 */
@Getter
@DatabaseTable(tableName = "search_index", daoClass = SearchIndexDao.class)
public class SearchIndex {

    /**
     * The primary key; a word is found through the word or stem columns, not through this id.
     */
    @DatabaseField(id = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "word")
    private String word;
    @DatabaseField(columnName = "stem")
    private String stem;
    @DatabaseField(columnName = "entity_id")
    private int entityId;
    @DatabaseField(columnName = "count")
    private int count;
}
