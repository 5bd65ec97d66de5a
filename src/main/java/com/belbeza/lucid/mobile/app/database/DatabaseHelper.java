/*
 * Opens one SQLite database per key and version through OrmLite. When the database is first
 * created, it makes every table in TABLES and imports that table's tab-separated asset file row by
 * row through the DAO's raw row mapper. The typed getters return the DAO for each model class,
 * cast to its own DAO type, and rethrow failures unchecked. onUpgrade does nothing, because a new
 * version opens a different file.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belbeza.lucid.mobile.app.database.dao.EntityDao;
import com.belbeza.lucid.mobile.app.database.dao.EntityImageDao;
import com.belbeza.lucid.mobile.app.database.dao.EntityLinkDao;
import com.belbeza.lucid.mobile.app.database.dao.FeatureDao;
import com.belbeza.lucid.mobile.app.database.dao.FeatureImageDao;
import com.belbeza.lucid.mobile.app.database.dao.NormalScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.NumericScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDao;
import com.belbeza.lucid.mobile.app.database.dao.StateDao;
import com.belbeza.lucid.mobile.app.database.dao.StateImageDao;
import com.belbeza.lucid.mobile.app.database.dao.SubsetDao;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.model.EntityLink;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.FeatureImage;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.model.Score;
import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.belbeza.lucid.mobile.core.model.Subset;
import com.belbeza.lucid.mobile.core.model.SubsetItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * The database of one key. It is built on first use from the key's assets: one tab-separated file
 * per table, <key path>/data/<table>.tsv, whose first line names the columns; an empty cell is
 * NULL.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Tables are created and filled in this order, and each entry needs a matching .tsv asset; if
     * one is missing, the open throws instead of finishing onCreate.
     */
    private static final Class<?>[] TABLES = {Entity.class, EntityImage.class, EntityLink.class,
            Feature.class, FeatureImage.class, State.class, StateImage.class, Subset.class,
            SubsetItem.class, Score.class, NumericScore.class, SearchIndex.class};

    private final Context context;
    private final String keyPath;

    /**
     * The key version is part of the file name, so a new version gets a new database.
     */
    public DatabaseHelper(Context ctx, String keyPath, int keyVersion) {
        // Example: keyPath flies with version 3 opens the file flies_3.db at schema version 3.
        super(ctx, keyPath + "_" + keyVersion + ".db", null, keyVersion);
        this.context = ctx;
        this.keyPath = keyPath;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            for (Class<?> cls : TABLES) {
                Dao<Object, ?> dao = getDao((Class<Object>) cls);
                TableUtils.createTable(dao);
                // The file name comes from the DAO's table name, not the class name, so each asset
                // must be named after the mapped table.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        context.getAssets().open(keyPath + "/data/" + dao.getTableName() + ".tsv"), "UTF-8"));
                try {
                    // The header supplies the column names for every row. An empty file makes
                    // readLine return null, and the call fails here with a NullPointerException,
                    // which the catch below does not handle.
                    String[] header = reader.readLine().split("\t");
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        // Limit -1 keeps trailing empty cells, so a line ending in tabs still
                        // yields one cell per column: a\t\t splits into three cells, where the
                        // default split would give one.
                        String[] cells = line.split("\t", -1);
                        for (int i = 0; i < cells.length; i++) {
                            if (cells[i].isEmpty()) {
                                cells[i] = null;
                            }
                        }
                        // mapRow builds a model object by matching each cell to the column name at
                        // the same index in the header.
                        dao.create(dao.getRawRowMapper().mapRow(header, cells));
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (IOException | SQLException e) {
            // onCreate cannot declare checked exceptions, so read and insert failures are rethrown
            // unchecked to whoever opened the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
    }

    /**
     * A failed count query reports 0, the same value as an empty table.
     */
    public long countEntities() {
        try {
            return getEntityDao().countOf();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Each getter relies on dao() to cast to its declared return type, so the model class passed
     * must be the one whose DAO has that type.
     */
    public EntityDao getEntityDao() {
        return dao(Entity.class);
    }

    public EntityImageDao getEntityImageDao() {
        return dao(EntityImage.class);
    }

    public EntityLinkDao getEntityLinkDao() {
        return dao(EntityLink.class);
    }

    public FeatureDao getFeatureDao() {
        return dao(Feature.class);
    }

    public FeatureImageDao getFeatureImageDao() {
        return dao(FeatureImage.class);
    }

    public StateDao getStateDao() {
        return dao(State.class);
    }

    public StateImageDao getStateImageDao() {
        return dao(StateImage.class);
    }

    public SubsetDao getSubsetDao() {
        return dao(Subset.class);
    }

    /**
     * Plain scores map to the Score model; numeric scores have their own model and DAO.
     */
    public NormalScoreDao getNormalScoreDao() {
        return dao(Score.class);
    }

    public NumericScoreDao getNumericScoreDao() {
        return dao(NumericScore.class);
    }

    public SearchIndexDao getSearchIndexDao() {
        return dao(SearchIndex.class);
    }

    /**
     * Callers chain the getters outside try blocks, so a failure is thrown unchecked.
     */
    private <D extends Dao<T, ?>, T> D dao(Class<T> cls) {
        try {
            return getDao(cls);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
