/*
 * Checks that choosing a subset filters main's lists and shows a filter bar that names the subset.
 * The helper stands in for a visit to the subsets screen: main is paused, the screen is built with
 * a byte subset type, its first row is clicked, and then it is closed and torn down before main
 * resumes and settles. The first test uses type 1, which filters the features but not the
 * entities. The second uses type 2, which cuts the remaining entities from 4 to 2, and a second
 * toggle of the same row clears the filter again.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Subsets: choosing one filters the lists, and the filter bar names it. */
@RunWith(RobolectricTestRunner.class)
public class SubsetsTest {

    @Test
    public void aFeatureSubsetLimitsTheFeaturesAndShowsTheFilterBar() {
        ActivityController<MainActivity> main = TestSupport.startMain("fruit_flies");
        Fragment available = main.get().availableFragmentRef.get();
        // With no subset chosen, the bar is GONE.
        assertEquals(View.GONE, filterBar(available).getVisibility());

        // The cast selects the byte overload of putExtra, so the type is stored as a byte.
        toggleFirstSubset(main, (byte) 1);
        assertEquals(View.VISIBLE, filterBar(available).getVisibility());
        assertEquals("Filter: Wing features", filterText(available));
        assertEquals(1, main.get().availableFragmentRef.get().listAdapter.getItemCount());
        assertEquals("Features (1)", main.get().title.toString());
        // A features subset leaves the entity count at 4.
        assertEquals(4, main.get().getKeyState().getRemainingCount());
    }

    @Test
    public void anEntitySubsetLimitsTheRemainingEntitiesUntilItIsUnticked() {
        ActivityController<MainActivity> main = TestSupport.startMain("fruit_flies");
        // The remaining page is made current so that its filter bar can be checked with isShown().
        main.get().viewPager.setCurrentItem(2);
        Fragment remaining = main.get().remainingFragmentRef.get();

        toggleFirstSubset(main, (byte) 2);
        assertEquals(2, main.get().getKeyState().getRemainingCount());
        assertEquals("Remaining (2)", main.get().title.toString());
        assertEquals("Filter: Bactrocera", filterText(remaining));
        assertTrue(filterBar(remaining).isShown());

        // Clicking the same first row again unticks it, which restores all 4 entities and hides
        // the bar.
        toggleFirstSubset(main, (byte) 2);
        assertEquals(4, main.get().getKeyState().getRemainingCount());
        assertEquals(View.GONE, filterBar(remaining).getVisibility());
    }

    /** Opens the subsets screen of the type over the main screen, taps the first subset and goes back. */
    private static void toggleFirstSubset(ActivityController<MainActivity> main, byte type) {
        main.pause();
        ActivityController<SubsetsActivity> subsets = Robolectric.buildActivity(SubsetsActivity.class,
                new Intent().putExtra("_subset_type", type)).setup();
        ListView list = subsets.get().findViewById(android.R.id.list);
        // The row is clicked at position 0 with id 0, the way the list reports a tap.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Back finishes the screen, and the controller then runs the rest of its lifecycle.
        subsets.get().onBackPressed();
        subsets.pause().stop().destroy();
        main.resume();
        // Settling lets main's refresh finish before the counts and the bar are read.
        TestSupport.settle();
    }

    private static View filterBar(Fragment fragment) {
        // getView() is non-null only once the fragment's view exists, so this is called after main
        // is set up.
        return fragment.getView().findViewById(R.id.filter_view);
    }

    private static String filterText(Fragment fragment) {
        return ((TextView) filterBar(fragment).findViewById(R.id.text_view)).getText().toString();
    }
}
