package session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import analytics.log.EventRecord;
import app.brarerio.BrareRioPresenter;
import app.helpers.AssetUtils;
import core.AppContext;
import utils.NumericInputParser;

/**
 * The scoring rules on the sample key. Entities: 1 B. dorsalis, 2 B. cucurbitae, 3 C. capitata,
 * 4 A. ludens. Wing pattern (11): banded 20, clear 21; scutum colour (12): black 22, orange 23;
 * wing length (13, depends on banded). Scores: 1 has clear, black; 2 banded, orange; 3 banded,
 * black and clear misinterpreted (4); 4 banded, orange and black uncertain (8). Wing length normal
 * (outside) ranges: 1 5-6 (4.5-6.5), 2 6-7 (5.5-7.5), 3 4-5 (3.5-5.5), 4 7-8 (6.5-8.5).
 * The key matches "any", without misinterpretations, keeping uncertain scores.
 */
@RunWith(RobolectricTestRunner.class)
public class KeySessionTest {

    private KeySession session;
    private DatabaseHelper db;

    @Before
    public void startKey() {
        TestSupport.startKey("fruit_flies");
        session = AppContext.getInstance().getSession();
        db = AppContext.getInstance().getDatabaseHelper();
    }

    private Set<Integer> remaining() {
        session.recalculate();
        return session.getEntityIds(true);
    }

    /** Changes the value of an entity's score for a state or numeric feature. */
    private static void setValue(Dao<?, ?> dao, int entityId, String column, int itemId, int value) throws SQLException {
        UpdateBuilder<?, ?> update = dao.updateBuilder();
        update.updateColumnValue("value", value).where().eq("entity_id", entityId).and().eq(column, itemId);
        update.update();
    }

    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void selectedStatesKeepTheEntitiesHavingAnyOrAllOfThem() throws SQLException {
        assertEquals(ids(1, 2, 3, 4), session.getEntityIds(true));

        session.selectState(20);
        assertArrayEquals(new int[] {1, 0}, session.recalculate());
        assertEquals(ids(2, 3, 4), session.getEntityIds(true));
        assertEquals(ids(1), session.getEntityIds(false));

        // "any": one of the feature's selected states is enough.
        session.selectState(21);
        assertArrayEquals(new int[] {0, 1}, session.recalculate());
        assertEquals(ids(1, 2, 3, 4), session.getEntityIds(true));

        // "all": every selected state must be present; 3's clear is only a misinterpretation.
        session.matchingType = 1;
        assertArrayEquals(new int[] {4, 0}, session.recalculate());
        assertEquals(ids(), session.getEntityIds(true));
        session.allowMisints = true;
        assertEquals(ids(3), remaining());

        // Features combine: every selected feature must keep the entity.
        session.matchingType = 0;
        session.allowMisints = false;
        session.selectState(23);
        assertEquals(ids(2, 4), remaining());
        assertEquals(2, session.getDiscardedCount());
    }

    @Test
    public void misinterpretedAndUncertainScoresCountOnlyWhenTheSettingsSaySo() throws SQLException {
        session.selectState(21);
        assertEquals(ids(1), remaining());
        session.allowMisints = true;
        assertEquals(ids(1, 3), remaining());

        session.unselectState(21);
        session.selectState(22);
        assertEquals(ids(1, 3, 4), remaining());
        session.retainUncerts = false;
        assertEquals(ids(1, 3), remaining());

        // 16 is uncertain as well.
        setValue(db.getNormalScoreDao(), 4, "state_id", 22, 16);
        assertEquals(ids(1, 3), remaining());
        session.retainUncerts = true;
        assertEquals(ids(1, 3, 4), remaining());
    }

    @Test
    public void aValueKeepsTheEntitiesWhoseNormalOrOutsideRangeHoldsIt() throws SQLException {
        session.setNumericInput(13, NumericInputParser.parse("4.8"));
        // 3 in its normal range, 1 in its outside range.
        assertEquals(ids(1, 3), remaining());
        assertEquals(ids(2, 4), session.getEntityIds(false));

        // Entity 2 uncertain (8): its ranges are still checked. Entity 4 misinterpreted (4).
        setValue(db.getNumericScoreDao(), 2, "feature_id", 13, 8);
        setValue(db.getNumericScoreDao(), 4, "feature_id", 13, 4);
        session.setNumericInput(13, NumericInputParser.parse("6.2"));
        assertEquals(ids(1, 2), remaining());
        session.retainUncerts = false;
        assertEquals(ids(1), remaining());
        session.allowMisints = true;
        assertEquals(ids(1, 4), remaining());

        // Clearing the value brings every entity back.
        assertEquals(Arrays.asList(13), session.unselectFeature(13));
        assertArrayEquals(new int[] {0, 2}, session.recalculate());
        assertEquals(ids(1, 2, 3, 4), session.getEntityIds(true));

        // An entity with no score for the feature is discarded.
        db.getNumericScoreDao().delete(db.getNumericScoreDao().getScores(13, 1));
        session.setNumericInput(13, NumericInputParser.parse("6.2"));
        assertEquals(ids(4), remaining());
    }

    @Test
    public void unselectingAStateOrFeatureUnselectsWhatDependsOnIt() throws SQLException {
        session.selectState(20);
        session.setNumericInput(13, NumericInputParser.parse("6.5"));
        session.selectState(21);
        session.selectState(99);
        assertEquals(ids(11, 13), AssetUtils.toIntegerSet(session.selectedFeatures));
        assertTrue(session.hasDependents(20));
        assertFalse(session.hasDependents(21));

        // The history keeps the order of the selections; a new value replaces the old one.
        session.setNumericInput(13, NumericInputParser.parse("7"));
        assertEquals(Arrays.asList("1:20", "1:21", "2:13=7"), records());

        // The dependent feature goes, the state itself stays.
        assertEquals(Arrays.asList(13), session.unselectDependents(20));
        assertTrue(session.isStateSelected(20));
        assertFalse(session.hasNumericInput(13));
        assertFalse(session.hasDependents(20));

        session.setNumericInput(13, NumericInputParser.parse("7"));
        session.selectState(22);
        assertEquals(Arrays.asList(13, 11), session.unselectFeature(11));
        assertEquals(ids(22), AssetUtils.toIntegerSet(session.selectedStates));
        assertEquals(ids(12), AssetUtils.toIntegerSet(session.selectedFeatures));
        assertEquals(Arrays.asList("1:22"), records());

        // A feature stays selected while one of its states is.
        session.selectState(23);
        session.unselectState(22);
        assertEquals(ids(12), AssetUtils.toIntegerSet(session.selectedFeatures));
        session.unselectState(23);
        assertEquals(0, session.getSelectionCount());
        assertEquals(ids(1, 2, 3, 4), remaining());
    }

    private List<String> records() {
        List<String> out = new ArrayList<>();
        for (EventRecord r : session.selection) {
            out.add(r.eventType + ":" + r.itemId + (r.value != null ? "=" + r.value : ""));
        }
        return out;
    }

    /** BrareRioPresenter explains a discarded entity with the same rule that discarded it. */
    @Test
    public void whyDiscardedAgreesWithTheScoring() throws SQLException {
        int[][] selections = {{20, 21}, {21, 22}, {23}, {22}};
        for (int matching = 0; matching <= 1; matching++) {
            for (int flags = 0; flags < 4; flags++) {
                for (int[] states : selections) {
                    session.clearSelections();
                    session.matchingType = matching;
                    session.allowMisints = (flags & 1) != 0;
                    session.retainUncerts = (flags & 2) != 0;
                    for (int s : states) {
                        session.selectState(s);
                    }
                    if (states.length == 1) {
                        session.setNumericInput(13, NumericInputParser.parse("4.8"));
                    }
                    session.recalculate();
                    for (int e = 1; e <= 4; e++) {
                        BrareRioPresenter.CalculateBrareRioTask why = new BrareRioPresenter().new CalculateBrareRioTask(e);
                        why.checkFeatures();
                        assertEquals("entity " + e + " states " + Arrays.toString(states) + " matching " + matching
                                        + " flags " + flags,
                                session.discarded.get(e), !why.discardedFeatures.isEmpty());
                    }
                }
            }
        }
    }
}
