/*
 * Checks that key options in settings reach the open key. The first test narrows the session with
 * a state, turns an option on through the real settings screen and hands that screen's result back
 * to main, then checks that the session restarted and now scores the state differently. The second
 * test changes two options, checks that they were stored, resets them and checks the switches, the
 * live settings, the stored settings and the result that asks for a restart. The helpers open the
 * key options group from any start intent and read a row's switch by its label text.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

import app.actions.SettingsAction;
import config.AppSettings;
import core.AppContext;
import session.KeySession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: the key options change the scoring when the key restarts on return; reset restores the defaults. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Builds a HashSet so that the remaining ids are compared as a set and their order is ignored.
     */
    private static HashSet<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /** Opens settings as the drawer's settings item does, then its key options group. */
    private static ActivityController<SettingsActivity> openKeyOptions(ShadowActivity.IntentForResult start) {
        // Building from the captured intent gives settings the same extras main sent. setup() runs
        // create, start and resume before any tap.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, start.intent).setup();
        TestSupport.tap(settings.get().mRecyclerView, "Key options");
        // The title check confirms that the tap opened the group rather than leaving the top-level
        // list, which is titled "Settings".
        TestSupport.frame();
        assertEquals("Key options", settings.get().getTitle().toString());
        return settings;
    }

    private static boolean switchOn(SettingsActivity activity, String name) {
        View row = TestSupport.text(activity.mRecyclerView, name);
        // The label and its switch sit in the same row, so the walk climbs from the label to the
        // view with id container and then finds the toggle inside it.
        while (row.getId() != R.id.container) {
            row = (View) row.getParent();
        }
        return ((SwitchCompat) row.findViewById(R.id.toggle)).isChecked();
    }

    @Test
    public void anOptionChangesTheRemainingEntitiesWhenTheKeyRestartsOnReturn() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startMain("fruit_flies");
        KeySession session = AppContext.getInstance().getSession();
        // clear wings: C. capitata's wings are often misread as clear (score 4)
        session.selectState(21);
        // The state takes effect only after recalculate(): with no options set, it leaves just
        // entity 1.
        session.recalculate();
        assertEquals(ids(1), session.getRemainingIds());

        // The action starts settings for a result. Settling lets it run, and the shadow then gives
        // the intent and the request code it used.
        new SettingsAction(main.get()).execute();
        TestSupport.settle();
        ShadowActivity.IntentForResult start = Shadows.shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(2003, start.requestCode);
        ActivityController<SettingsActivity> settings = openKeyOptions(start);
        assertFalse(switchOn(settings.get(), "Allow misinterpretations"));
        TestSupport.tap(settings.get().mRecyclerView, "Allow misinterpretations");
        TestSupport.frame();
        assertTrue(switchOn(settings.get(), "Allow misinterpretations"));
        // The tap changes the live settings object at once, before the screen closes.
        assertTrue(AppContext.getInstance().getSettings().allowMisints);

        // back leaves the group, then the screen
        settings.get().onBackPressed();
        assertEquals("Settings", settings.get().getTitle().toString());
        settings.get().onBackPressed();
        assertTrue(settings.get().isFinishing());
        // Main is paused before the result arrives and resumed after settings is torn down, which
        // is the order of a real return.
        main.pause();
        // The result code and intent that settings set are passed on, so main reacts to them as it
        // would after a real back press.
        Shadows.shadowOf(main.get()).receiveResult(start.intent, Shadows.shadowOf(settings.get()).getResultCode(),
                Shadows.shadowOf(settings.get()).getResultIntent());
        settings.pause().stop().destroy();
        main.resume();
        // Settling lets the key restart that the result triggered finish in the background.
        TestSupport.settle();

        // restarted: nothing selected, and clear wings now keep C. capitata too
        assertTrue(session.selectedStates.isEmpty());
        // After the restart the selection is cleared and all four entities remain.
        assertEquals(ids(1, 2, 3, 4), session.getRemainingIds());
        session.selectState(21);
        session.recalculate();
        // With misinterpretations allowed, the same state now keeps 1 and 3 instead of only 1.
        assertEquals(ids(1, 3), session.getRemainingIds());
    }

    @Test
    public void resetRestoresTheKeyDefaults() {
        // Only the key is started, with no main screen, so the intent for result is built by hand
        // with the request code that main uses.
        TestSupport.startKey("fruit_flies");
        ActivityController<SettingsActivity> settings = openKeyOptions(new ShadowActivity.IntentForResult(
                new android.content.Intent(AppContext.getContext(), SettingsActivity.class), 2003));
        SettingsActivity activity = settings.get();
        // the key's own: misinterpretations not allowed, uncertainties retained
        assertFalse(switchOn(activity, "Allow misinterpretations"));
        assertTrue(switchOn(activity, "Retain uncertainties"));
        TestSupport.tap(activity.mRecyclerView, "Allow misinterpretations");
        TestSupport.tap(activity.mRecyclerView, "Retain uncertainties");
        TestSupport.frame();
        // A fresh AppSettings is built from the key, so these checks show that the taps were
        // stored and not only held in memory.
        assertTrue(new AppSettings(AppContext.getInstance().getKey()).allowMisints);
        assertFalse(new AppSettings(AppContext.getInstance().getKey()).retainUncerts);

        TestSupport.tap(activity.mRecyclerView, "Reset to defaults");
        TestSupport.frame();

        assertFalse(switchOn(activity, "Allow misinterpretations"));
        assertTrue(switchOn(activity, "Retain uncertainties"));
        AppSettings current = AppContext.getInstance().getSettings();
        assertFalse(current.allowMisints);
        assertTrue(current.retainUncerts);
        // and so does the next start
        assertFalse(new AppSettings(AppContext.getInstance().getKey()).allowMisints);
        assertTrue(new AppSettings(AppContext.getInstance().getKey()).retainUncerts);
        // Reset leaves RESULT_OK with the restart flag, which tells the caller to restart the key.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(Shadows.shadowOf(activity).getResultIntent().getBooleanExtra("_result_needs_restart", false));
    }
}
