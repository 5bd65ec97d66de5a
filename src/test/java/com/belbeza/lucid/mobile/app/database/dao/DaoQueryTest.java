/*
 * Opens the sample key before each test and queries the feature and numeric score DAOs directly.
 * It checks how getFeatures limits a group's children by the active subsets, how getScoreRange
 * spans the normal ranges of a set of entities, and which features depend on a state.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import static org.junit.Assert.assertEquals;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import core.AppContext;
import util.RangePair;

@RunWith(RobolectricTestRunner.class)
public class DaoQueryTest {

    private DatabaseHelper db;

    @Before
    public void openKey() {
        TestSupport.startKey("fruit_flies");
        db = AppContext.getInstance().getDatabaseHelper();
    }

    // subset 30 (features) holds grouping 10 and feature 11; subset 31 (entities) holds 1 and 2
    @Test
    public void featuresOfAGroupAreLimitedToTheActiveFeatureSubsets() throws SQLException {
        FeatureDao features = db.getFeatureDao();
        // Group -1 selects the top-level features, and an empty subset set applies no limit.
        assertEquals(Arrays.asList(10, 12, 13), ids(features.getFeatures(-1, set())));
        assertEquals(Arrays.asList(11), ids(features.getFeatures(10, set())));
        // With feature subset 30 active, only its members show: 10 at the top level, and 11 inside
        // group 10.
        assertEquals(Arrays.asList(10), ids(features.getFeatures(-1, set(30))));
        assertEquals(Arrays.asList(11), ids(features.getFeatures(10, set(30))));
        // an entity subset does not limit the features
        assertEquals(Arrays.asList(10, 12, 13), ids(features.getFeatures(-1, set(31))));
        // When both kinds of subset are active, only the feature subset filters, so the result
        // equals that of set(30) alone.
        assertEquals(Arrays.asList(10), ids(features.getFeatures(-1, set(30, 31))));
        // FeatureLoader puts the group's own row first
        List<Feature> group = features.getFeatures(10, set(30));
        group.add(0, features.getFeature(10));
        assertEquals(Arrays.asList(10, 11), ids(group));
    }

    // Wing length normal ranges: 1: 5-6, 2: 6-7, 3: 4-5, 4: 7-8
    @Test
    public void theScoreRangeSpansTheNormalRangesOfTheGivenEntities() throws SQLException {
        NumericScoreDao scores = db.getNumericScoreDao();
        // The range runs from the lowest normal minimum to the highest normal maximum. That gives
        // 4 to 8 over all four entities, and 5 to 7 over entities 1 (5-6) and 2 (6-7).
        assertRange(4.0, 8.0, scores.getScoreRange(13, set(1, 2, 3, 4)));
        assertRange(5.0, 7.0, scores.getScoreRange(13, set(1, 2)));
        // No entities, or a feature without numeric scores such as 12, gives -1 for both ends.
        assertRange(-1.0, -1.0, scores.getScoreRange(13, set()));
        assertRange(-1.0, -1.0, scores.getScoreRange(12, set(1, 2)));
    }

    @Test
    public void aFeatureDependsOnTheStateNamedAsItsParent() throws SQLException {
        assertEquals(Arrays.asList(13), db.getFeatureDao().getDependentFeatureIds(20));
        assertEquals(Collections.emptyList(), db.getFeatureDao().getDependentFeatureIds(21));
    }

    private static void assertRange(double lower, double upper, RangePair range) {
        // The pair's ends are cast to Double and compared with delta 0, so they must match
        // exactly.
        assertEquals(lower, (Double) range.first, 0);
        assertEquals(upper, (Double) range.second, 0);
    }

    private static List<Integer> ids(List<Feature> features) {
        List<Integer> ids = new ArrayList<>();
        for (Feature feature : features) {
            ids.add(feature.getId());
        }
        return ids;
    }

    private static Set<Integer> set(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
