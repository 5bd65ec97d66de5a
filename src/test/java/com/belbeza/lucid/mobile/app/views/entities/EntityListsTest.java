/*
 * Checks the Remaining page of the main screen and the Discarded screen for the fruit_flies key.
 * Before each test the main screen is opened on pager page 2 and the test waits until an entity
 * row is drawn. Tests change the shared KeySession, either by tapping or directly under its
 * monitor with an event posted. They then poll with TestSupport.await until views, titles or
 * counts catch up. nextStarted waits for the next activity the main screen started and pops it, so
 * each check reads the Intent its own tap produced.
 */
package com.belbeza.lucid.mobile.app.views.entities;

import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.await;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.fragment;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.tap;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.text;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesAdapterNew;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesGridAdapter;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedActivity;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import core.AppContext;
import events.Event;
import events.EventBus;
import session.KeySession;

/** The entity lists: the Remaining page (list, grid, filter bar, opening an entity) and the Discarded screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EntityListsTest {

    private MainActivity main;
    private RemainingFragment remaining;
    private View page;
    private KeySession session;

    @Before
    public void openRemainingPage() {
        main = TestSupport.startMain("fruit_flies").get();
        // Page 2 of the main pager is the Remaining page.
        main.viewPager.setCurrentItem(2);
        remaining = fragment(main, RemainingFragment.class);
        page = remaining.getView();
        session = AppContext.getInstance().getSession();
        // Waiting for a row means every test starts with the list already filled.
        await("entities listed", () -> text(page, "Anastrepha ludens") != null);
    }

    /**
     * Waits until an activity has been started, then removes it, so a later call sees only what
     * was started after. The request code comes with it.
     */
    private ShadowActivity.IntentForResult nextStarted() {
        ShadowActivity shadow = Shadows.shadowOf(main);
        await("an activity started", () -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    /** Job: the Remaining page lists the entities with their other names, and the bottom menu's toggle shows them as a grid. */
    @Test
    public void remainingPageShowsListAndGrid() {
        assertEquals("Remaining (4)", String.valueOf(main.getSupportActionBar().getTitle()));
        assertTrue(remaining.mRecyclerView.getAdapter() instanceof EntitiesAdapterNew);
        assertEquals(4, remaining.mRecyclerView.getAdapter().getItemCount());
        // Melon fly is another name shown under its entity in list mode; the grid check at the end
        // shows it is left out there.
        for (String name : Arrays.asList("Bactrocera cucurbitae", "Melon fly", "Bactrocera dorsalis", "Ceratitis capitata")) {
            assertNotNull(name, text(page, name));
        }

        // Selecting action_menu directly opens the bottom menu, shown as a dialog under the tag
        // _bottom_menu.
        remaining.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
        await("bottom menu", () -> main.getSupportFragmentManager().findFragmentByTag("_bottom_menu") != null);
        tap(window((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("_bottom_menu")), "Grid");

        await("grid shown", () -> remaining.mRecyclerView.getAdapter() instanceof EntitiesGridAdapter);
        assertTrue(remaining.mRecyclerView.getLayoutManager() instanceof GridLayoutManager);
        await("grid cells", () -> text(page, "Bactrocera dorsalis") != null);
        assertNull(text(page, "Oriental fruit fly"));
    }

    /** Job: an active entity subset shows the filter bar with its name and narrows the list; the bar opens the subsets screen. */
    @Test
    public void filterBarNamesActiveSubsetAndOpensSubsets() {
        // With no subset active the filter bar stays hidden.
        assertEquals(View.GONE, remaining.mFilterView.getVisibility());

        // What the subsets screen does on leaving after "Bactrocera" (subset 31) was ticked.
        synchronized (session) {
            session.subsets.set(31);
            session.recalculate();
        }
        EventBus.getInstance().post(new Event("subsets_changed"));

        await("filter bar shown", () -> remaining.mFilterView.isShown());
        String filter = String.valueOf(((TextView) remaining.mFilterView.findViewById(R.id.text_view)).getText());
        assertTrue(filter, filter.contains("Bactrocera"));
        await("list narrowed", () -> text(page, "Anastrepha ludens") == null);
        assertNotNull(text(page, "Bactrocera dorsalis"));
        // Two entities are left after narrowing to the subset.
        assertEquals(2, remaining.mRecyclerView.getAdapter().getItemCount());

        remaining.mFilterView.performClick();
        Intent subsets = nextStarted().intent;
        assertEquals(SubsetsActivity.class.getName(), subsets.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check against 2.
        assertEquals(2, subsets.getByteExtra("_subset_type", (byte) 0));
    }

    /**
     * Job and its rules: an entity with a fact sheet opens the pager over the fact-sheet entities (request 3001, which
     * the main screen answers); one without opens its web page outside the app; a sub-key entity asks to open its key.
     */
    @Test
    public void tappingEntityOpensPagerWebPageOrSubKey() {
        tap(page, "Bactrocera dorsalis");
        ShadowActivity.IntentForResult pager = nextStarted();
        assertEquals(EntityPagerActivity.class.getName(), pager.intent.getComponent().getClassName());
        // Request 3001 goes with the pager Intent; the ids list holds entities 4 and 1, in that
        // order.
        assertEquals(3001, pager.requestCode);
        assertEquals(1, pager.intent.getIntExtra("_item_id", -1));
        assertEquals(Arrays.asList(4, 1), pager.intent.getIntegerArrayListExtra("_item_ids"));

        tap(page, "Ceratitis capitata");
        Intent web = nextStarted().intent;
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // An entity without a fact sheet leads to an ACTION_VIEW Intent for its web page, with the
        // space in its name encoded as %20.
        assertEquals("https://species.wikimedia.org/wiki/Ceratitis%20capitata", web.getDataString());

        tap(page, "Bactrocera cucurbitae");
        await("asked", () -> main.getSupportFragmentManager().findFragmentByTag("_confirm_dialog") != null);
        DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("_confirm_dialog");
        assertNotNull(text(window(ask), "Do you want to open the key for Bactrocera cucurbitae"));
        // The sub-key name rides in the dialog's arguments, and nothing is started until it is
        // answered.
        assertEquals("bactrocera", ask.getArguments().getSerializable("_data"));
        assertNull(Shadows.shadowOf(main).peekNextStartedActivityForResult());

        tap(window(ask), "Continue");
        // Continue loads the key named bactrocera into AppContext.
        await("sub-key started", () -> "bactrocera".equals(AppContext.getInstance().getKey().name));
    }

    /** Job: the Discarded screen is titled with its count and lists the discarded entities; a tap opens the entity. */
    @Test
    public void discardedListTitledWithCountOpensEntity() {
        // Page 1 is Available; ticking orange under Scutum colour discards two entities.
        main.viewPager.setCurrentItem(1);
        View available = fragment(main, AvailableFragment.class).getView();
        tap(available, "Scutum colour");
        tap(available, "orange");
        await("two discarded", () -> session.getDiscardedCount() == 2);

        // The Discarded screen is built directly, given its title in _title; its count is appended
        // in brackets.
        Intent intent = new Intent(main, DiscardedActivity.class).putExtra("_title", "Discarded");
        DiscardedActivity discarded = Robolectric.buildActivity(DiscardedActivity.class, intent).setup().get();
        View list = discarded.getWindow().getDecorView();
        await("titled with its count", () -> "Discarded (2)".equals(String.valueOf(discarded.getTitle())));
        await("listed", () -> text(list, "Bactrocera dorsalis") != null);
        assertNotNull(text(list, "Ceratitis capitata"));
        assertNull(text(list, "Anastrepha ludens"));

        tap(list, "Bactrocera dorsalis");
        ShadowActivity shadow = Shadows.shadowOf(discarded);
        await("entity opened", () -> shadow.peekNextStartedActivity() != null);
        Intent entity = shadow.getNextStartedActivity();
        assertEquals(EntityPagerActivity.class.getName(), entity.getComponent().getClassName());
        assertEquals(1, entity.getIntExtra("_item_id", -1));
        // Here the ids list holds only the tapped entity.
        assertEquals(Arrays.asList(1), entity.getIntegerArrayListExtra("_item_ids"));
    }
}
