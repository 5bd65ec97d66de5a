/*
 * Tests the background tasks that change the KeySession and the events they post on EventBus.
 * Before each test the fruit_flies key is started and one recorder is registered for every key in
 * KEYS. The recorder appends the key plus a description of the data. run() clears that list, runs
 * the task through TestSupport.run and returns a copy. The task callbacks append to results, so
 * its length and values count the tasks that reported success. The recorder is unregistered after
 * each test.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.After;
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

import analytics.log.EventBatch;
import analytics.log.EventRecord;
import app.helpers.AssetUtils;
import core.AppContext;
import events.Event;
import events.EventBus;
import events.EventListener;
import session.KeySession;
import util.pair.IntBoolPair;
import utils.NumericInputParser;

/**
 * What the tasks change and the events they post, on the sample key (see KeySessionTest for its
 * scores).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionTasksTest {

    /**
     * Every event key the tests expect; a post under a key missing here would not be recorded, and
     * the equality checks would not see it.
     */
    private static final String[] KEYS = {"state_selected", "feature_selected", "entities_discarded",
            "entities_restored", "key_complete", "restart_key", "restore_session"};

    private final List<String> events = new ArrayList<>();
    private final List<Boolean> results = new ArrayList<>();
    /**
     * One listener instance is registered for every key, so the single unregister in stopListening
     * removes it from all of them.
     */
    private final EventListener recorder = (key, event) -> events.add(key + describe(event.data));
    private KeySession session;

    /**
     * An IntBoolPair prints as its two parts: state 20 selected gives " 20 true". Null data adds
     * nothing, so "key_complete" stands alone, and other data prints by toString, such as the
     * count " 1".
     */
    private static String describe(Object data) {
        if (data instanceof IntBoolPair) {
            return " " + ((IntBoolPair) data).first + " " + ((IntBoolPair) data).second;
        }
        return data == null ? "" : " " + data;
    }

    @Before
    public void startKey() {
        TestSupport.startKey("fruit_flies");
        session = AppContext.getInstance().getSession();
        for (String key : KEYS) {
            EventBus.getInstance().register(key, recorder);
        }
    }

    @After
    public void stopListening() {
        EventBus.getInstance().unregister(recorder);
    }

    /** Runs the task as the screens do and returns the events it posted. */
    private List<String> run(AsyncTask<Void, Void, ?> task) {
        events.clear();
        TestSupport.run(task);
        // Returns a copy, so clearing the list on the next run leaves this result unchanged.
        return new ArrayList<>(events);
    }

    /**
     * In these tests mode 0 posts the state as selected (true) and mode 1 as unselected (false).
     */
    private StateSelectionTask select(int stateId, int mode) {
        StateSelectionTask task = new StateSelectionTask(stateId, mode);
        task.setCallback(results::add);
        return task;
    }

    private NumericInputTask value(int featureId, String text) {
        NumericInputTask task = new NumericInputTask(featureId, NumericInputParser.parse(text));
        task.callback = results::add;
        return task;
    }

    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void selectingPostsTheSelectionAndHowManyEntitiesWentOrCameBack() {
        // Banded discards entity 1, whose wing is clear. Adding clear under "any" matching brings
        // it back.
        assertEquals(Arrays.asList("state_selected 20 true", "entities_discarded 1"), run(select(20, 0)));
        assertEquals(Arrays.asList("state_selected 21 true", "entities_restored 1"), run(select(21, 0)));
        // Four remaining to one: the key is complete.
        assertEquals(Arrays.asList("state_selected 20 false", "entities_discarded 3", "key_complete"),
                run(select(20, 1)));
        assertEquals(ids(1), session.getEntityIds(true));
        // One to one, and one to none: not again.
        assertEquals(Arrays.asList("state_selected 22 true"), run(select(22, 0)));
        // 9 lies outside entity 1's outside range of 4.5-6.5, so it leaves and none remain. This
        // is not a second key_complete.
        assertEquals(Arrays.asList("feature_selected 13 true", "entities_discarded 1"), run(value(13, "9")));
        // Five tasks so far, and each reported true.
        assertEquals(Collections.nCopies(5, true), results);

        // After a restart, four to none completes it.
        RestartKeyTask restart = new RestartKeyTask(null);
        restart.listener = results::add;
        assertEquals(Arrays.asList("restart_key"), run(restart));
        // 9 exceeds every entity's outside range, the highest being 8.5, so all four go at once
        // and the key completes.
        assertEquals(Arrays.asList("feature_selected 13 true", "entities_discarded 4", "key_complete"),
                run(value(13, "9")));
    }

    @Test
    public void unselectingPostsEveryFeatureItCleared() throws SQLException {
        session.selectState(20);
        session.setNumericInput(13, NumericInputParser.parse("6.5"));
        session.recalculate();
        // 6.5 is inside entity 2's normal range of 6-7 and entity 4's outside range of 6.5-8.5,
        // and above entity 3's limit of 5.5, so only 2 and 4 remain.
        assertEquals(ids(2, 4), session.getEntityIds(true));

        // The wing length depends on banded; the state itself is left to the task's callback.
        UnselectStateTask dependents = new UnselectStateTask(20);
        dependents.callback = results::add;
        // Clearing wing length brings back entity 3 alone, since banded still discards entity 1.
        assertEquals(Arrays.asList("feature_selected 13 false", "entities_restored 1"), run(dependents));
        assertTrue(session.isStateSelected(20));

        session.setNumericInput(13, NumericInputParser.parse("6.5"));
        session.recalculate();
        UnselectFeatureTask feature = new UnselectFeatureTask(11);
        feature.listener = results::add;
        // The dependent feature 13 is posted before feature 11 itself. Together they bring back
        // entities 1 and 3.
        assertEquals(Arrays.asList("feature_selected 13 false", "feature_selected 11 false", "entities_restored 2"),
                run(feature));
        assertEquals(ids(1, 2, 3, 4), session.getEntityIds(true));
        assertEquals(0, session.getSelectionCount());
        assertEquals(Arrays.asList(true, true), results);
    }

    /**
     * Returns the first list the task hands its callback. If the callback never ran, get(0) throws
     * and the test fails.
     */
    private List<Integer> findBest() {
        List<List<Integer>> found = new ArrayList<>();
        FindBestTask task = new FindBestTask(null);
        task.callback = found::add;
        run(task);
        return found.get(0);
    }

    @Test
    public void findBestListsTheUnselectedFeaturesThatSplitTheRemainingBestFirst() throws SQLException {
        // Wing pattern splits 3:1 (2.5 expected to remain), scutum colour 3:2 as black is
        // uncertain for 4 (2.6).
        assertEquals(Arrays.asList(11, 12), findBest());
        // Without uncertain scores scutum colour splits 2:2 (2.0).
        session.retainUncerts = false;
        // The figures in the comments match squared group sizes over their total: 3·3+1·1 = 10
        // over 4 gives 2.5, and 3·3+2·2 = 13 over 5 gives 2.6. Without uncertain scores, 2·2+2·2 =
        // 8 over 4 gives 2.0. The lower figure ranks first, so scutum colour now leads.
        assertEquals(Arrays.asList(12, 11), findBest());

        // Selected features are left out.
        session.retainUncerts = true;
        session.selectState(22);
        session.recalculate();
        // Black selects feature 12, so only wing pattern is left to offer.
        assertEquals(Arrays.asList(11), findBest());

        // Orange leaves 2 and 4, which have the same wing pattern: nothing splits them.
        session.clearSelections();
        session.selectState(23);
        session.recalculate();
        assertEquals(Arrays.asList(), findBest());

        // Only the features of the active feature subsets count.
        session.clearSelections();
        session.subsets.set(30);
        session.recalculate();
        assertEquals(Arrays.asList(11), findBest());

        // One entity left: nothing to find.
        session.subsets.clear();
        // Clear keeps only entity 1.
        session.selectState(21);
        session.recalculate();
        assertEquals(1, session.getRemainingCount());
        assertEquals(Arrays.asList(), findBest());
    }

    @Test
    public void restartClearsEverythingAndARestoredSessionGivesTheSameRemaining() throws SQLException {
        session.selectState(20);
        session.setNumericInput(13, NumericInputParser.parse("6.5"));
        session.recalculate();
        Set<Integer> saved = session.getEntityIds(true);
        // The batch made now already holds banded and 6.5, as the checks after the restore show.
        // The two records appended after it must be skipped without changing that result.
        EventBatch batch = AppContext.getInstance().getSessionStore().createSession();
        // A state this key does not have and a value that no longer reads are skipped.
        batch.addEvent(new EventRecord((byte) 1, 99));
        batch.addEvent(new EventRecord((byte) 2, 13, "abc"));

        // Settings changed since the start take effect at the restart.
        AppContext.getInstance().getSettings().matchingType = 1;
        RestartKeyTask restart = new RestartKeyTask(null);
        restart.listener = results::add;
        assertEquals(Arrays.asList("restart_key"), run(restart));
        assertEquals(ids(1, 2, 3, 4), session.getEntityIds(true));
        assertEquals(0, session.getSelectionCount());
        assertTrue(session.numericInputs.isEmpty() && session.selection.isEmpty() && session.selectedStates.isEmpty());
        // The session takes the matching type from the settings at the restart.
        assertEquals(1, session.matchingType);
        // Puts the setting back to 0 before the restore.
        AppContext.getInstance().getSettings().matchingType = 0;

        // The restore must replace this selection, since afterwards only state 20 is selected.
        session.selectState(22);
        assertEquals(Arrays.asList("restore_session"), run(new RestoreSessionTask(null, batch)));
        assertEquals(saved, session.getEntityIds(true));
        assertEquals(ids(20), AssetUtils.toIntegerSet(session.selectedStates));
        // The restored value reads back as the text "6.5".
        assertEquals("6.5", session.getNumericInput(13).toString());
    }
}
