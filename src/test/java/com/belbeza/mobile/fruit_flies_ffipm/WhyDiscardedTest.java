/*
 * Tests the why-discarded sheet (BrareRioFragment), which renders HTML that lists the features
 * whose chosen states or values discarded an entity and, apart from them, the features that kept
 * it despite a mismatch. The first test reaches the sheet through the entity pager's discarded
 * button. The second test shows the sheet directly through why(). Both read the page through
 * html(), which finds the sheet by its "bottom_sheet" tag, requires the progress bar to be gone
 * and returns the last data loaded into the shadowed WebView. Each action is followed by
 * TestSupport.settle() before anything is read.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.belbeza.lucid.mobile.app.ui.EntityFragment;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.why_discarded.BrareRioFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** Why an entity was discarded: the features, with the states or values chosen, that discarded it. */
@RunWith(RobolectricTestRunner.class)
public class WhyDiscardedTest {

    @Test
    public void aDiscardedEntitysSheetTellsTheFeatureAndStateThatDiscardedIt() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        // State 23 is orange scutum in the sample key, and entity 1 is scored black, so this
        // selection alone discards entity 1.
        main.availableFragmentRef.get().selectState(23, true);
        TestSupport.settle();

        // The intent carries entity 1 both as "_item_id" and as a one-element "_item_ids" list.
        Intent intent = new Intent(main, EntityPagerActivity.class).putExtra("_item_id", 1)
                .putIntegerArrayListExtra("_item_ids", new ArrayList<>(Collections.singletonList(1)));
        EntityPagerActivity sheet = Robolectric.buildActivity(EntityPagerActivity.class, intent).setup().get();
        TestSupport.settle();
        EntityFragment entity = TestSupport.fragment(sheet, EntityFragment.class);
        // The button must be shown because entity 1 is discarded. The click adds the sheet to the
        // entity fragment's child fragment manager, which is why the page is read from there and
        // not from the activity.
        View why = entity.getView().findViewById(R.id.discarded_button);
        assertTrue(why.isShown());
        why.performClick();
        TestSupport.settle();

        String html = html(entity.getChildFragmentManager());
        assertTrue(html, html.contains("<h3>Bactrocera dorsalis</h3><p>Discarded by:</p><ul><li>Scutum colour: orange</li></ul>"));
        // Entity 1 has no feature that kept it through a mismatch, so that section must be absent.
        assertFalse(html.contains("Kept despite"));
    }

    @Test
    public void featuresKeptOnlyThroughAMismatchAndNumericValuesAreToldApart() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        AvailableFragment available = main.availableFragmentRef.get();
        // Selects clear, black and orange, settling after each, before the wing-length value is
        // entered.
        for (int state : new int[]{21, 22, 23}) {
            available.selectState(state, true);
            TestSupport.settle();
        }
        // The value arrives as text, here "7" for feature 13.
        available.onStringReady(13, "7");
        TestSupport.settle();

        // Melon fly: banded wings (clear chosen), orange scutum (black and orange chosen), 6-7 mm
        String html = why(main, 2);
        assertTrue(html, html.contains("<p>Discarded by:</p><ul><li>Wing pattern: clear</li></ul>"));
        assertTrue(html, html.contains("<p>Kept despite a mismatch in:</p><ul><li>Scutum colour: black, orange</li></ul>"));
        // 7 lies in entity 2's normal range of 6-7, so wing length neither discards it nor appears
        // on its page.
        assertFalse(html, html.contains("Wing length"));

        // Medfly: clear wings only as a misinterpretation (not allowed), 4-5 mm
        html = why(main, 3);
        assertTrue(html, html.contains("<li>Wing pattern: clear</li>"));
        // 7 lies outside entity 3's outside range of 3.5-5.5, so the page shows the typed value as
        // a reason.
        assertTrue(html, html.contains("<li>Wing length: 7</li>"));
    }

    /** Shows the why-discarded sheet for the entity, as its fact sheet's button does, and returns its page. */
    private static String why(MainActivity main, int entityId) {
        // Uses the same "_item_id" argument and "bottom_sheet" tag that html() looks up.
        // Dismissing after the read means a later call does not find this sheet.
        Bundle args = new Bundle();
        args.putInt("_item_id", entityId);
        BrareRioFragment sheet = new BrareRioFragment();
        sheet.setArguments(args);
        sheet.show(main.getSupportFragmentManager(), "bottom_sheet");
        TestSupport.settle();
        String html = html(main.getSupportFragmentManager());
        sheet.dismiss();
        TestSupport.settle();
        return html;
    }

    private static String html(FragmentManager manager) {
        BrareRioFragment sheet = (BrareRioFragment) manager.findFragmentByTag("bottom_sheet");
        // The progress bar must be GONE, so the page is read only after its contents were
        // computed. getLastLoadDataWithBaseURL returns only the most recent load.
        assertEquals(View.GONE, sheet.progressBar.getVisibility());
        return shadowOf(sheet.webView).getLastLoadDataWithBaseURL().data;
    }
}
