/*
 * Starts the sample key, then reads back rows from the database the helper built from the key's
 * tab-separated assets. It checks the entity count and names, that empty cells load as NULL, the
 * boolean columns, the fields of numeric feature 13 and one of its scores.
 */
package com.belbeza.lucid.mobile.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;

import core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void buildsTheKeyDatabaseFromItsTabSeparatedAssets() throws SQLException {
        TestSupport.startKey("fruit_flies");
        DatabaseHelper db = AppContext.getInstance().getDatabaseHelper();

        assertEquals(4, db.countEntities());
        Entity dorsalis = db.getEntityDao().getEntity(1);
        assertEquals("<i>Bactrocera dorsalis</i>", dorsalis.getFormattedName());
        // an empty cell is NULL, not an empty string
        assertNull(dorsalis.getComments());
        assertNull(db.getEntityDao().getEntity(4).getFormattedName());
        // booleans
        assertTrue(dorsalis.getHasImages());
        assertFalse(db.getEntityDao().getEntity(3).getHasImages());
        assertTrue(db.getStateDao().getState(20).getHasImages());
        assertTrue(db.getFeatureDao().getFeature(11).getHasImages());

        // Feature 13 is the numeric wing length: type 2, at the top level (group -1), and
        // dependent on state 20.
        Feature length = db.getFeatureDao().getFeature(13);
        assertEquals(2, length.getFeatureType());
        assertEquals(-1, length.getGroupId());
        assertEquals(20, length.getParentStateId());
        // Entity 1's score for feature 13: the outside range starts at 4.5 and the normal range
        // ends at 6.0, matching the 5-6 / 4.5-6.5 ranges used in NumericMatchTest. The delta is 0,
        // so both values must be exact.
        NumericScore score = db.getNumericScoreDao().getScores(13, 1).get(0);
        assertEquals(4.5, score.getOutsideMin(), 0);
        assertEquals(6.0, score.getNormalMax(), 0);
    }
}
