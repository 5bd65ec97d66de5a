/*
 * Robolectric tests of MainActivity on the fruit_flies key: moving between its three pages by
 * ViewPager, bottom navigation and drawer, keeping the page when recreated, the screen or dialog
 * each drawer action opens, restart, find best, and the order in which Back undoes things. The
 * drawer helper finds a row in drawerAdapter by action name or page title and clicks it on
 * drawerList; frames advances time and draws the window so the drawer animation can finish. The
 * titles checked show page 0 as Selected, 1 as Features and 2 as Remaining, with 1 the page a key
 * opens on.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.DifferencesListActivity;
import com.belbeza.lucid.mobile.app.ui.HistoryActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedActivity;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.settings.SettingsActivity;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import drawer.DrawerActionItem;
import drawer.DrawerItem;
import drawer.DrawerPageItem;
import score.SnackbarStore;
import settings.SettingsStore;

/** The main screen: its three pages, the drawer and its actions, and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void threePagesBySwipeBottomNavigationAndDrawerWithCountedTitles() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        assertEquals(1, main.getCurrentPage());
        assertEquals("Features (3)", main.title.toString());

        // Changing the page through the ViewPager also updates the title and the checked bottom
        // navigation item, so the three stay in step.
        main.viewPager.setCurrentItem(2);
        assertEquals("Remaining (4)", main.title.toString());
        assertTrue(main.bottomNavigation.getMenu().findItem(R.id.nav_remaining).isChecked());

        main.bottomNavigation.setSelectedItemId(R.id.nav_selections);
        assertEquals(0, main.getCurrentPage());
        assertEquals("Selected (0)", main.title.toString());

        // Page rows are found by their title, not by an action name.
        drawer(main, "Features available");
        assertEquals(1, main.getCurrentPage());
        // Subtitles of drawer rows 1 to 4 are checked in order; 3, 0 and 4 match the Features,
        // Selected and Remaining counts on start.
        String[] counts = {"3", "0", "4", "0"};
        for (int page = 0; page < 4; page++) {
            assertEquals(counts[page], ((DrawerPageItem) main.drawerAdapter.getItem(page + 1)).getSubtitle());
        }

        drawer(main, "Entities discarded");
        // Entities discarded opens DiscardedActivity instead of switching pages in the pager.
        Intent discarded = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscardedActivity.class.getName(), discarded.getComponent().getClassName());
        assertEquals("Discarded", discarded.getStringExtra("_title"));
    }

    @Test
    public void theShownPageSurvivesTheScreenBeingRecreated() {
        ActivityController<MainActivity> controller = TestSupport.startMain("fruit_flies");
        controller.get().viewPager.setCurrentItem(0);
        // recreate destroys and rebuilds the activity, so controller.get() returns the new
        // instance and the page has to come through saved state.
        controller.recreate();
        TestSupport.settle();
        assertEquals(0, controller.get().getCurrentPage());
        assertEquals("Selected (0)", controller.get().title.toString());
    }

    @Test
    public void drawerActionsOpenTheirScreens() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        ShadowActivity shadow = shadowOf(main);

        drawer(main, "history");
        // History is started for a result, and Robolectric records it on both the for-result and
        // the plain started lists, so both are read to keep each list in step for the checks that
        // follow.
        assertEquals(2002, shadow.getNextStartedActivityForResult().requestCode);
        assertEquals(HistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        drawer(main, "subsets");
        assertEquals(SubsetsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        drawer(main, "differences");
        assertEquals(DifferencesListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        drawer(main, "settings");
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Each row holds the action name, the expected _title extra and the file expected under
        // fruit_flies/text/ in _content_path.
        String[][] pages = {{"about", "About", "about.htm"}, {"glossary", "Glossary", "glossary.htm"},
                {"how_to", "How to use this key", "how_to.htm"}, {"terms", "Terms", "terms.htm"}};
        for (String[] page : pages) {
            drawer(main, page[0]);
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(IntroContentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(page[1], intent.getStringExtra("_title"));
            assertEquals("fruit_flies/text/" + page[2], intent.getStringExtra("_content_path"));
        }

        drawer(main, "reports");
        // Reports and tutorial are started by action strings in the app's package, not by class
        // name.
        assertEquals("com.belbeza.mobile.fruit_flies_ffipm.REPORT_LIST", shadow.getNextStartedActivity().getAction());
        drawer(main, "tutorial");
        Intent tutorial = shadow.getNextStartedActivity();
        assertEquals("com.belbeza.mobile.fruit_flies_ffipm.TUTORIAL", tutorial.getAction());
        assertNotNull(tutorial.getStringExtra("_filename"));

        drawer(main, "home");
        // Home asks through confirm_dialog first: declining leaves the activity running, accepting
        // finishes it.
        TestSupport.answer(main, "confirm_dialog", false);
        assertFalse(main.isFinishing());
        drawer(main, "home");
        TestSupport.answer(main, "confirm_dialog", true);
        assertTrue(main.isFinishing());
    }

    @Test
    public void restartAsksFirstThenClearsTheSelectionsAndSaysSo() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        // Selecting state 22 leaves 3 of the 4 entities, which gives restart a selection to undo.
        main.availableFragmentRef.get().selectState(22, true);
        TestSupport.settle();
        assertEquals(3, main.getKeyState().getRemainingCount());
        // Moving to Remaining first lets the test see restart bring the screen back to page 1.
        main.viewPager.setCurrentItem(2);

        drawer(main, "restart");
        TestSupport.answer(main, "confirm_dialog", false);
        // Declining the confirmation leaves the selection in place, still 3 remaining.
        assertEquals(3, main.getKeyState().getRemainingCount());

        drawer(main, "restart");
        TestSupport.answer(main, "confirm_dialog", true);
        assertEquals(4, main.getKeyState().getRemainingCount());
        assertTrue(main.getKeyState().selectedFeatures.isEmpty());
        assertEquals("Key restarted: 4 remaining", TestSupport.status());
        assertEquals(1, main.getCurrentPage());
        // the status stays up after the page change
        assertTrue(SnackbarStore.getSnackbar().isShown());
    }

    @Test
    public void findBestStepsThroughTheBestFeaturesAndSaysWhenThereIsNone() {
        // Clearing the preferences resets hide_find_best_message, so the first find_best shows its
        // prompt.
        SettingsStore.getInstance().getPreferences().edit().clear().commit();
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        main.viewPager.setCurrentItem(2);

        drawer(main, "find_best");
        MaterialDialog prompt = (MaterialDialog) ((androidx.fragment.app.DialogFragment)
                TestSupport.fragment(main, "_prompt_dialog")).getDialog();
        // Checking the prompt's box before accepting stores hide_find_best_message as true, which
        // is why the second find_best skips the prompt.
        prompt.setPromptCheckBoxChecked(true);
        TestSupport.answer(main, "_prompt_dialog", true);
        assertTrue(SettingsStore.getInstance().getPreferences().getBoolean("hide_find_best_message", false));
        assertEquals(1, main.getCurrentPage());
        assertEquals("Best feature: Wing > Wing pattern", TestSupport.status());
        // the Available page opens the feature's group with its states shown
        View available = TestSupport.fragment(main, AvailableFragment.class).getView();
        // TestSupport.await polls until a view with the text "clear" appears instead of asserting
        // once.
        TestSupport.await("best feature's states shown", () -> TestSupport.text(available, "clear") != null);

        // the prompt is not asked again; the next best feature is shown by its list name
        drawer(main, "find_best");
        assertNull(TestSupport.fragment(main, "_prompt_dialog"));
        assertEquals("Best feature: Thorax: scutum colour", TestSupport.status());

        // with one entity left nothing separates, so a message says so
        main.availableFragmentRef.get().selectState(22, true);
        TestSupport.settle();
        main.availableFragmentRef.get().selectState(21, true);
        TestSupport.settle();
        drawer(main, "find_best");
        // With nothing left to separate, the message comes as a dialog tagged _error_dialog rather
        // than a status line.
        assertNotNull(TestSupport.fragment(main, "_error_dialog"));
    }

    @Test
    public void backClosesTheDrawerThenReturnsToTheDefaultPageThenAsksToExit() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        main.bottomNavigation.setSelectedItemId(R.id.nav_remaining);
        // The drawer is opened over the Remaining page so each Back has a different thing to undo:
        // first the drawer, then the page, then the screen.
        main.drawerLayout.openDrawer(main.drawerList, false);
        frames(main);

        main.onBackPressed();
        frames(main);
        assertFalse(main.drawerLayout.isDrawerOpen(main.drawerList));
        assertEquals(2, main.getCurrentPage());

        main.onBackPressed();
        assertEquals(1, main.getCurrentPage());
        assertEquals("Features (3)", main.title.toString());
        assertNull(TestSupport.fragment(main, "confirm_dialog"));

        // From the default page Back no longer changes pages and instead shows confirm_dialog;
        // accepting it finishes the activity.
        main.onBackPressed();
        TestSupport.settle();
        assertNotNull(TestSupport.fragment(main, "confirm_dialog"));
        TestSupport.answer(main, "confirm_dialog", true);
        assertTrue(main.isFinishing());
    }

    /** Taps the drawer row of the action (by name) or the page (by title), then settles. */
    private static void drawer(MainActivity main, String name) {
        // Rows are scanned in adapter order and the first match is clicked, so a name shared by an
        // action and a page title picks the earlier row.
        for (int i = 0; i < main.drawerAdapter.getCount(); i++) {
            DrawerItem item = main.drawerAdapter.getItem(i);
            if (item instanceof DrawerActionItem && ((DrawerActionItem) item).actionName.equals(name)
                    || item instanceof DrawerPageItem && ((DrawerPageItem) item).getTitle().equals(name)) {
                // performItemClick with a null view runs the list's item click listener for
                // position i, with i also passed as the row id.
                main.drawerList.performItemClick(null, i, i);
                TestSupport.settle();
                return;
            }
        }
        // Reached only when no row matched, failing the test with the name asked for.
        fail("no drawer item " + name);
    }

    /** Lets the drawer's animation run: time passes and the screen is drawn, as display frames do. */
    private static void frames(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1 by 1, since createBitmap rejects a zero
        // width or height, which a decor view not yet laid out can have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Ten steps of 50 ms give the animation 500 ms of looper time, with a draw after each
        // step.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            decor.draw(new Canvas(bitmap));
        }
        TestSupport.settle();
    }
}
