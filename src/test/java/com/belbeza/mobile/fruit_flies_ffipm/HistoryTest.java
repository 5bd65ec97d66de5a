/*
 * Drives the saved-sessions screen opened from the main screen. Sessions are saved through the
 * menu item and a name dialog, read back through the list adapter's row views, restored by tapping
 * a row and confirming, and deleted through each row's trash icon. Restoring changes the key state
 * held by the main screen, which is checked through its remaining count, and the history screen
 * reports the restore in its result intent. Saving with nothing selected asks for confirmation
 * first.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.HistoryActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Saved sessions: save under a name, list newest first, restore, delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void saveListRestoreAndDeleteSessions() throws Exception {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        // Selecting state 23 narrows the key from 4 entities to 2; both sessions saved below hold
        // this selection.
        main.availableFragmentRef.get().selectState(23, true);
        TestSupport.settle();
        HistoryActivity history = openHistory(main);
        assertEquals(0, history.adapter.getCount());
        assertEquals(View.VISIBLE, history.findViewById(android.R.id.empty).getVisibility());

        save(history, "Orange scutum");
        // Keeps the two save times apart, so the newest-first order reliably puts Second at
        // position 0.
        Thread.sleep(5);
        save(history, "Second");
        assertEquals("Second", name(history, 0));
        assertEquals("Orange scutum", name(history, 1));

        // Restarting clears the selection and brings the count back to all 4, so the restore below
        // has something to change.
        main.restartKey();
        TestSupport.settle();
        assertEquals(4, main.getKeyState().getRemainingCount());

        // Position 1 is the older session, Orange scutum; restoring asks for confirmation first.
        history.listView.performItemClick(null, 1, 1);
        TestSupport.answer(history, "_confirm_dialog", true);
        assertEquals(2, main.getKeyState().getRemainingCount());
        assertTrue(main.getKeyState().isStateSelected(23));
        assertEquals("Session restored: 2 remaining", TestSupport.status());
        // Leaving the screen returns RESULT_OK with the _restored_session flag set, so the caller
        // can tell that the key state changed.
        history.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        assertTrue(shadowOf(history).getResultIntent().getBooleanExtra("_restored_session", false));

        history.adapter.getView(0, null, history.listView).findViewById(R.id.trash_icon).performClick();
        // Declining the delete keeps both rows.
        TestSupport.answer(history, "_confirm_dialog", false);
        assertEquals(2, history.adapter.getCount());
        history.adapter.getView(0, null, history.listView).findViewById(R.id.trash_icon).performClick();
        TestSupport.answer(history, "_confirm_dialog", true);
        assertEquals(1, history.adapter.getCount());
        assertEquals("Orange scutum", name(history, 0));
    }

    @Test
    public void savingWithNothingSelectedWarnsFirst() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        HistoryActivity history = openHistory(main);

        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_session));
        TestSupport.settle();
        MaterialDialog warning = (MaterialDialog) ((DialogFragment) TestSupport.fragment(history, "_confirm_dialog")).getDialog();
        assertTrue(warning.getContentView().getText().toString().startsWith("No features are selected, so all entities remain."));
        // Declining the warning ends the save before the name dialog opens.
        TestSupport.answer(history, "_confirm_dialog", false);
        assertNull(TestSupport.fragment(history, "_input_dialog"));

        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_session));
        TestSupport.answer(history, "_confirm_dialog", true);
        // Confirming the name dialog with its input left untouched saves the session as Untitled.
        TestSupport.answer(history, "_input_dialog", true);
        assertEquals(1, history.adapter.getCount());
        assertEquals("Untitled", name(history, 0));
        // Saving does not set the restored flag.
        assertFalse(history.restoredSession);
    }

    /** Opens the history screen as the drawer's history item does. */
    private static HistoryActivity openHistory(MainActivity main) {
        main.doHistory();
        // doHistory starts the screen for a result, so the intent is taken from that record and
        // used to build the screen.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        TestSupport.settle();
        return history;
    }

    private static void save(HistoryActivity history, String name) {
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_session));
        TestSupport.settle();
        MaterialDialog input = (MaterialDialog) ((DialogFragment) TestSupport.fragment(history, "_input_dialog")).getDialog();
        input.getInputEditText().setText(name);
        TestSupport.answer(history, "_input_dialog", true);
    }

    /**
     * Builds the row afresh from the adapter, with no view to reuse, and reads its name label.
     */
    private static String name(HistoryActivity history, int position) {
        View row = history.adapter.getView(position, null, history.listView);
        return ((TextView) row.findViewById(R.id.name_text_view)).getText().toString();
    }
}
