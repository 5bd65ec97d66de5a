/*
 * Robolectric tests that narrow the fruit_flies key by selecting states on the Available page and
 * then read the completion dialog tagged dialog_key_complete. Each test starts the main screen,
 * selects two states through the select helper, and checks the remaining count and the dialog's
 * message. The first test also accepts the dialog and checks which activity is started.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result dialog when the selections leave one entity or none. */
@RunWith(RobolectricTestRunner.class)
public class KeyResultTest {

    @Test
    public void oneEntityLeftShowsTheResultOnTheRemainingPage() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        select(main, 22);
        // After one selection the dialog is still absent, so it shows only after the second
        // selection narrows the key further.
        assertNull(TestSupport.fragment(main, "dialog_key_complete"));
        select(main, 21);

        assertEquals(1, main.getKeyState().getRemainingCount());
        assertEquals("Identification complete.", result(main));
        assertEquals(2, main.getCurrentPage());
        assertEquals("Remaining (1)", main.title.toString());

        // its OK opens the entity left, Bactrocera dorsalis, on its fact sheet
        TestSupport.answer(main, "dialog_key_complete", true);
        // The shadow only records the start, so the intent is read back and checked instead of a
        // real screen opening.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(EntityActivity.class.getName(), opened.getComponent().getClassName());
        // The default of -1 is returned only when the _item_id extra is missing, so a missing
        // extra fails the assert instead of throwing.
        assertEquals(1, opened.getIntExtra("_item_id", -1));
    }

    @Test
    public void noEntityLeftSaysSo() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        // States 23 then 21 leave zero entities, where 22 then 21 in the test above leave one.
        select(main, 23);
        select(main, 21);

        assertEquals(0, main.getKeyState().getRemainingCount());
        assertEquals("No entities remaining.", result(main));
    }

    /** Chooses the state as a tap on its row in the available features does. */
    private static void select(MainActivity main, int stateId) {
        AvailableFragment available = main.availableFragmentRef.get();
        available.selectState(stateId, true);
        TestSupport.settle();
    }

    /**
     * Reads the message of the MaterialDialog held by the DialogFragment tagged
     * dialog_key_complete; with no such fragment the cast chain throws instead of returning null.
     */
    private static String result(MainActivity main) {
        DialogFragment dialog = (DialogFragment) TestSupport.fragment(main, "dialog_key_complete");
        return ((MaterialDialog) dialog.getDialog()).getContentView().getText().toString();
    }
}
