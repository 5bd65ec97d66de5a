/*
 * Checks both ways of opening a second key from an entity of the first. Opening entity 2 in the
 * remaining list asks for confirmation: answering no keeps fruit_flies, and answering yes switches
 * to bactrocera on page 1 with that key's features shown. Opening entity 1 starts its fact sheet
 * for a result. A subkey link there sets RESULT_OK, and that result, passed back to main, starts
 * the second key in the background.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.EntityFragment;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import core.AppContext;

/** An entity that is a sub-key opens the main screen on that second key. */
@RunWith(RobolectricTestRunner.class)
public class SubKeyTest {

    @Test
    public void aSubKeyEntityAsksThenOpensMainOnTheSecondKey() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        // the features page is left inside a group of the first key
        TestSupport.tap(main.getWindow().getDecorView(), "Wing");
        // The pager is moved off its page so that the later check of page 1 shows that the switch
        // moved it there.
        main.viewPager.setCurrentItem(2);
        TestSupport.settle();

        main.remainingFragmentRef.get().openEntityView(2);
        TestSupport.settle();
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) TestSupport.fragment(main, "_confirm_dialog")).getDialog();
        assertTrue(dialog.getContentView().getText().toString().contains("Bactrocera cucurbitae"));
        // The negative button closes the dialog and leaves the key unchanged, so the entity is
        // opened again to reach the positive path.
        TestSupport.answer(main, "_confirm_dialog", false);
        assertEquals("fruit_flies", AppContext.getInstance().getKey().name);

        main.remainingFragmentRef.get().openEntityView(2);
        TestSupport.settle();
        TestSupport.answer(main, "_confirm_dialog", true);
        assertEquals("bactrocera", AppContext.getInstance().getKey().name);
        // The second key starts with three remaining entities.
        assertEquals(3, main.getKeyState().getRemainingCount());
        assertEquals(1, main.getCurrentPage());
        assertEquals("Features (2)", main.title.toString());
        assertNull(TestSupport.fragment(main, "_error_dialog"));
        // A feature label of the second key is shown, so the group left open in the first key is
        // not carried over.
        assertNotNull(TestSupport.text(main.getWindow().getDecorView(), "Face spots"));
    }

    @Test
    public void aFactSheetSubKeyLinkReturnsToMainOnTheSecondKey() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        main.remainingFragmentRef.get().openEntityView(1);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The fact sheet's request code is asserted so that the result below goes to the right
        // handler.
        assertEquals(3001, started.requestCode);

        EntityPagerActivity sheet = Robolectric.buildActivity(EntityPagerActivity.class, started.intent).setup().get();
        TestSupport.settle();
        EntityFragment fragment = TestSupport.fragment(sheet, EntityFragment.class);
        // A true return means the fragment handled the link itself, and doing so set the sheet's
        // result.
        assertTrue(fragment.shouldOverrideUrl(null, "action:subkey:bactrocera"));
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());

        shadowOf(main).receiveResult(started.intent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        // while the key starts in the background, main's resume never reads the state as uninitialised
        boolean initialized = true;
        // The loop spins until the key has changed and no task runs, sampling each time. Because
        // of &=, a single uninitialised reading fails the test.
        while (!"bactrocera".equals(AppContext.getInstance().getKey().name) || TestSupport.busy()) {
            initialized &= main.getKeyState().initialized;
        }
        assertTrue(initialized);
        // Settling runs the work the new key posted before the title is read.
        TestSupport.settle();
        assertEquals("bactrocera", AppContext.getInstance().getKey().name);
        assertEquals("Features (2)", main.title.toString());
    }
}
