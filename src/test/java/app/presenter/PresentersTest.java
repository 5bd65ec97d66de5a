/*
 * Attaches a recording view to each of three presenters (remaining entities, available features,
 * selected features), loads them, then runs a chain of key tasks through TestSupport.run. After
 * each task it polls every view with TestSupport.awaitEquals until its rows match. The views only
 * record what the presenters hand them, so the expected lists check presenter output rather than
 * layouts. The Discarded page is checked separately, by opening a real DiscardedActivity after a
 * step and reading its presenter. All steps share one key session and must run in order, since
 * each expectation depends on the selections left by the step before.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;


import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedActivity;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedFragment;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import analytics.log.EventBatch;
import analytics.log.EventRecord;
import app.feature.FeatureLoader;
import app.model.EntityRecord;
import app.presenter.entities.EntityListPresenter;
import app.presenter.entities.EntityListView;
import core.AppContext;
import items.FeatureItem;
import tasks.NumericInputTask;
import tasks.RestartKeyTask;
import tasks.RestoreSessionTask;
import tasks.StateSelectionTask;
import tasks.UnselectStateTask;
import utils.NumericInputParser;

/**
 * The rows the remaining, discarded, available-features and selected-features presenters hand
 * their views as the selections change, on the sample key (see KeySessionTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PresentersTest {

    /**
     * Renders one feature row as text: the bare name when states is null, otherwise the name plus
     * its state names in brackets. So scutum colour with black and orange gives "Scutum colour
     * [black, orange]", "Wing length" has no states and shows its name alone, and an empty state
     * list gives "Wing > Wing pattern []".
     */
    private static String row(FeatureItem item) {
        if (item.states == null) {
            return item.name;
        }
        List<String> states = new ArrayList<>();
        for (State s : item.states) {
            states.add(s.getName());
        }
        return item.name + " " + states;
    }

    /**
     * Keeps the presenter's order, so the assertions check order as well as membership.
     */
    private static List<String> names(List<EntityRecord> entities) {
        List<String> names = new ArrayList<>();
        for (EntityRecord e : entities) {
            names.add(e.name);
        }
        return names;
    }

    /** The Remaining page. */
    static class RemainingRows implements EntityListView {
        /**
         * Replaced, not appended, on every showEntities call, so it holds only the latest list.
         */
        List<String> rows = new ArrayList<>();
        /**
         * Counts scrollToTop calls. The test reads this as the number of full reloads: 1 after the
         * unselect, 2 after the restart and 3 after the restore.
         */
        int fullLoads;

        @Override public void onSubsetsChanged() { }
        @Override public void scrollToTop() { fullLoads++; }
        @Override public void showEntities(List<EntityRecord> entities) { rows = names(entities); }
        /**
         * Turns any error the presenter reports into an AssertionError instead of letting it pass
         * unnoticed.
         */
        @Override public void showError(String message, Throwable t) { throw new AssertionError(message, t); }
    }

    /** The Available page: the list of the group shown, and the rows refreshed. */
    static class AvailableRows implements app.feature.FeatureView {
        /**
         * Replaced on each showFeatureList, so the test resets it to an empty list before a
         * reload; an awaited match must then come from a fresh list.
         */
        List<String> rows = new ArrayList<>();
        /**
         * Accumulates every refresh call in order, and the test clears it between steps so each
         * step's refreshes are checked on their own.
         */
        final List<String> refreshed = new ArrayList<>();

        @Override public void showFeatureList(int featureId, List<FeatureItem> features) {
            rows = new ArrayList<>();
            for (FeatureItem item : features) {
                rows.add(row(item));
            }
        }
        @Override public void refreshFeature(int featureId) { refreshed.add("feature " + featureId); }
        @Override public void refreshState(int stateId) { refreshed.add("state " + stateId); }
        @Override public void refreshAll() { refreshed.add("all"); }
        @Override public void expandFeature(int featureId) { }
        @Override public void collapseAll() { }
        @Override public void showSubsetsChanged() { }
        @Override public void hideProgress() { }
        @Override public void showMessage(String message) { }
        @Override public void showImages(int featId, List<Image> images) { }
        @Override public void showError(String message, Throwable t) { throw new AssertionError(message, t); }
    }

    /** The Selected page: a whole list, then single features replaced or added by id. */
    static class SelectedRows implements feature.list.FeatureView {
        /**
         * Keyed by feature id, in insertion order. showFeatures rebuilds the whole map, while
         * showFeature overwrites an existing row in place or appends a new one at the end, which
         * is why "Wing length" follows the wing pattern row.
         */
        final Map<Integer, String> rows = new LinkedHashMap<>();

        @Override public void showFeatures(List<FeatureItem> features) {
            rows.clear();
            for (FeatureItem item : features) {
                rows.put(item.id, row(item));
            }
        }
        @Override public void showFeature(FeatureItem item) { rows.put(item.id, row(item)); }
        @Override public void refreshFeature(int featureId) { }
        @Override public void hideProgress() { }
        @Override public void refreshAll() { }
        @Override public void refreshState(int stateId) { }
        @Override public void scrollToFeature(int featureId) { }
        @Override public void showImages(int stateId, List<Image> examples) { }
        @Override public void showStatus(String text) { }
        @Override public void showError(String message, Throwable t) { throw new AssertionError(message, t); }

        /**
         * A copy of the rows in map order, so a compared list does not change under later calls.
         */
        List<String> list() {
            return new ArrayList<>(rows.values());
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so every test starts with fresh
     * presenters.
     */
    private final EntityListPresenter remaining = new EntityListPresenter();
    private final app.feature.FeaturePresenter available = new app.feature.FeaturePresenter();
    private final feature.list.FeaturePresenter selected = new feature.list.FeaturePresenter();

    /**
     * Detaches all three views after each test so the presenters stop calling into the recording
     * views.
     */
    @After
    public void detach() {
        remaining.detachView();
        available.detachView();
        selected.detachView();
    }

    /** The Discarded screen, opened as the drawer opens it: the rows its presenter holds. */
    private static List<String> discardedRows() {
        // Builds and fully sets up a new Discarded screen on each call, then finds its fragment in
        // the container. It waits until the presenter has loaded its entities before reading them.
        // The title must carry the row count, e.g. "Discarded (2)" for two rows. The screen is
        // then paused, stopped and destroyed, so the next call starts from scratch.
        ActivityController<DiscardedActivity> screen = Robolectric.buildActivity(DiscardedActivity.class).setup();
        DiscardedFragment fragment = (DiscardedFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(com.belbeza.mobile.fruit_flies_ffipm.R.id.fragment_container);
        DiscardedPresenter presenter = (DiscardedPresenter) fragment.presenter;
        TestSupport.awaitEquals(true, () -> presenter.entities != null);
        List<String> rows = names(presenter.entities);
        assertEquals("Discarded (" + rows.size() + ")", screen.get().getTitle().toString());
        screen.pause().stop().destroy();
        return rows;
    }

    @Test
    public void eachPresenterHandsItsViewTheRowsOfTheCurrentSelections() {
        TestSupport.startKey("fruit_flies");
        RemainingRows remainingView = new RemainingRows();
        AvailableRows availableView = new AvailableRows();
        SelectedRows selectedView = new SelectedRows();
        remaining.attachView(remainingView);
        available.attachView(availableView);
        selected.attachView(selectedView);
        // The loads finish asynchronously, and the awaitEquals calls below wait for their results.
        // Loading available features at -1, -1 gives the top-level list.
        remaining.loadEntities(true);
        available.loadFeatures(-1, -1);
        selected.loadFeatures(true);
        List<String> all = Arrays.asList("Anastrepha ludens", "Bactrocera cucurbitae", "Bactrocera dorsalis",
                "Ceratitis capitata");
        List<String> topLevel = Arrays.asList("Wing", "Scutum colour [black, orange]", "Wing length");
        TestSupport.awaitEquals(all, () -> remainingView.rows);
        TestSupport.awaitEquals(topLevel, () -> availableView.rows);
        TestSupport.awaitEquals(Arrays.asList(), selectedView::list);
        assertEquals(Arrays.asList(), discardedRows());

        // Banded ticked on the Available page.
        StateSelectionTask banded = new StateSelectionTask(20, 0);
        // The FeatureLoader callback routes the task's result back to the available presenter,
        // which is expected to refresh state 20 twice.
        banded.setCallback(new FeatureLoader(available, 20, 5));
        TestSupport.run(banded);
        TestSupport.awaitEquals(Arrays.asList("Anastrepha ludens", "Bactrocera cucurbitae", "Ceratitis capitata"),
                () -> remainingView.rows);
        TestSupport.awaitEquals(Arrays.asList("state 20", "state 20"), () -> availableView.refreshed);
        TestSupport.awaitEquals(Arrays.asList("Wing > Wing pattern [banded]"), selectedView::list);

        // A wing length entered.
        availableView.refreshed.clear();
        // 6.5 is parsed as the numeric input for feature 13. Of the three entities left after
        // banded, only Anastrepha ludens and Bactrocera cucurbitae still match it.
        NumericInputTask length = new NumericInputTask(13, NumericInputParser.parse("6.5"));
        length.callback = new FeatureLoader(available, 13, 0);
        TestSupport.run(length);
        TestSupport.awaitEquals(Arrays.asList("Anastrepha ludens", "Bactrocera cucurbitae"), () -> remainingView.rows);
        TestSupport.awaitEquals(Arrays.asList("feature 13", "feature 13"), () -> availableView.refreshed);
        TestSupport.awaitEquals(Arrays.asList("Wing > Wing pattern [banded]", "Wing length"), selectedView::list);
        assertEquals(Arrays.asList("Bactrocera dorsalis", "Ceratitis capitata"), discardedRows());

        // Banded unticked, confirmed: the wing length goes with it. The Selected page keeps the
        // features, without their states, until it reloads.
        UnselectStateTask unbanded = new UnselectStateTask(20);
        // Feature 13 depends on state 20 (see DaoQueryTest), so removing banded also drops the
        // wing length value, and every entity returns. The remaining view is expected to have done
        // its first full reload here.
        unbanded.callback = new FeatureLoader(available, 20, 4);
        TestSupport.run(unbanded);
        TestSupport.awaitEquals(all, () -> remainingView.rows);
        TestSupport.awaitEquals(Arrays.asList("Wing > Wing pattern []", "Wing length"), selectedView::list);
        assertEquals(Arrays.asList(), discardedRows());
        assertEquals(1, remainingView.fullLoads);

        // Black ticked and the session saved, then a restart: every list reloads.
        StateSelectionTask black = new StateSelectionTask(22, 0);
        // A no-op callback, since only the session state matters for the save that follows.
        black.setCallback(b -> { });
        TestSupport.run(black);
        // Snapshots the session's events, with black selected, before the restart clears them.
        EventBatch saved = AppContext.getInstance().getSessionStore().createSession();
        // Emptied so the await below can only pass on a reload after the restart.
        availableView.rows = new ArrayList<>();
        RestartKeyTask restart = new RestartKeyTask(null);
        restart.listener = b -> { };
        TestSupport.run(restart);
        TestSupport.awaitEquals(2, () -> remainingView.fullLoads);
        assertEquals(all, remainingView.rows);
        TestSupport.awaitEquals(topLevel, () -> availableView.rows);
        TestSupport.awaitEquals(Arrays.asList(), selectedView::list);

        // The saved session restored, with a value added to it.
        saved.addEvent(new EventRecord((byte) 2, 13, "4.8"));
        availableView.rows = new ArrayList<>();
        TestSupport.run(new RestoreSessionTask(null, saved));
        TestSupport.awaitEquals(3, () -> remainingView.fullLoads);
        assertEquals(Arrays.asList("Bactrocera dorsalis", "Ceratitis capitata"), remainingView.rows);
        TestSupport.awaitEquals(topLevel, () -> availableView.rows);
        TestSupport.awaitEquals(Arrays.asList("Thorax: scutum colour [black]", "Wing length"), selectedView::list);
        assertEquals(Arrays.asList("Anastrepha ludens", "Bactrocera cucurbitae"), discardedRows());
    }
}
