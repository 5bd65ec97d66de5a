package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbeza.mobile.fruit_flies_ffipm.R;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import core.AppContext;
import session.KeySession;

/**
 * The identification jobs run from the main screen as a user runs them: rows tapped on the
 * Available page, dialogs answered, the drawer's Find best, Restart and History. The sample key's
 * scores are listed in KeySessionTest. The screen is the launcher's, tall enough for the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class IdentificationJobsTest {

    private ActivityController<MainActivity> main;
    private KeySession session;

    @Before
    public void openKey() {
        main = TestSupport.startMain("fruit_flies");
        session = AppContext.getInstance().getSession();
    }

    @After
    public void closeKey() {
        main.pause().stop().destroy();
    }

    // ---- what the user sees and taps: the shown dialogs first, then the screen

    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static void texts(View v, List<String> out) {
        if (!visible(v)) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<String> shown(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View root : roots(activity)) {
            texts(root, out);
        }
        return out;
    }

    private static View find(View v, String text) {
        if (!visible(v)) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: its list row, or the nearest view that takes clicks. */
    private static void tap(Activity activity, String text) {
        View v = null;
        for (View root : roots(activity)) {
            if ((v = find(root, text)) != null) {
                break;
            }
        }
        assertNotNull("not shown: " + text + " in " + shown(activity), v);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                break;
            } else if (p.hasOnClickListeners() || p.isClickable()) {
                p.performClick();
                break;
            }
        }
        TestSupport.settle();
    }

    private void tap(String text) {
        tap(main.get(), text);
    }

    /**
     * Waits until a shown text starts with the text (the work behind a tap runs in the
     * background; a dialog shows its two messages as one text).
     */
    private static void awaitShown(Activity activity, String text) {
        TestSupport.awaitEquals(true, () -> shown(activity).stream().anyMatch(t -> t.startsWith(text)));
    }

    private void awaitShown(String text) {
        awaitShown(main.get(), text);
    }

    private void enterValue(String text) {
        EditText field = (EditText) roots(main.get()).get(0).findViewById(R.id.edit_text);
        field.setText(text);
        tap("Enter");
    }

    /** Lets a drawer or page slide in: their scrolling moves on as the screen is drawn. */
    private void slide() {
        View decor = main.get().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
        TestSupport.settle();
    }

    /** Opens the drawer and taps its row with the text, wherever the row sits in the list. */
    private void drawer(String text) {
        main.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        slide();
        ListView list = main.get().drawerList;
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + text);
    }

    private static boolean findText(View v, String text) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().trim().equals(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The Remaining page's title and rows. */
    private List<String> remainingPage() {
        tap("Remaining");
        slide();
        List<String> texts = shown(main.get());
        tap("Available");
        slide();
        return texts;
    }

    // ---- the jobs

    @Test
    public void tickingAStateDiscardsTheEntitiesWithoutIt() {
        tap("Wing");
        tap("Wing pattern");
        tap("banded");
        awaitShown("1 entity discarded, 3 remaining");
        List<String> page = remainingPage();
        assertTrue(page.toString(), page.containsAll(Arrays.asList("Remaining (3)", "Anastrepha ludens",
                "Bactrocera cucurbitae", "Ceratitis capitata")));
        assertFalse(page.contains("Bactrocera dorsalis"));

        // The key matches "any" selected state: clear brings back dorsalis.
        tap("clear");
        awaitShown("1 entity restored, 4 remaining");
        assertTrue(remainingPage().containsAll(Arrays.asList("Remaining (4)", "Bactrocera dorsalis")));
    }

    @Test
    public void enteringAValueDiscardsAndClearingItRestores() {
        tap("Wing length");
        tap("Enter a value");
        enterValue("4.8");
        awaitShown("2 entities discarded, 2 remaining");
        assertTrue(shown(main.get()).contains("4.8 mm"));
        List<String> page = remainingPage();
        assertTrue(page.toString(), page.containsAll(Arrays.asList("Remaining (2)", "Bactrocera dorsalis",
                "Ceratitis capitata")));

        tap("4.8 mm");
        enterValue("");
        awaitShown("2 entities restored, 4 remaining");
        assertFalse(shown(main.get()).contains("4.8 mm"));
        assertEquals(0, session.getSelectionCount());
    }

    @Test
    public void unselectingAStateRestoresWhatItAndItsDependentsDiscarded() {
        tap("Wing");
        tap("Wing pattern");
        tap("banded");
        awaitShown("1 entity discarded, 3 remaining");
        tap("Back");
        tap("Wing length");
        tap("Enter a value");
        enterValue("6.5");
        awaitShown("1 entity discarded, 2 remaining");

        // The wing length depends on banded: unticking banded asks first.
        tap("Wing");
        tap("Wing pattern");
        tap("banded");
        assertTrue(shown(main.get()).contains("Unselect state"));
        tap("Yes");
        awaitShown("1 entity restored, 4 remaining");
        assertEquals(0, session.getSelectionCount());
        tap("Back");
        assertFalse(shown(main.get()).contains("6.5 mm"));
        assertTrue(remainingPage().contains("Remaining (4)"));
    }

    @Test
    public void findBestStepsThroughTheBestFeaturesUntilTheKeyIsComplete() {
        drawer("Find best");
        tap("OK");
        awaitShown("Best feature: Wing > Wing pattern");
        drawer("Find best");
        tap("OK");
        awaitShown("Best feature: Thorax: scutum colour");

        // Clear leaves dorsalis alone: the key is complete and the Remaining page shows it.
        drawer("Find best");
        tap("OK");
        awaitShown("Best feature: Wing > Wing pattern");
        tap("clear");
        awaitShown("Identification complete.");
        slide();
        assertTrue(shown(main.get()).toString(), shown(main.get()).containsAll(Arrays.asList("Remaining (1)", "Bactrocera dorsalis")));
        tap("OK");

        drawer("Find best");
        tap("OK");
        awaitShown("No features left that divide the remaining entities.");
    }

    @Test
    public void restartClearsEverySelectionAndARestoredSessionGivesTheSameRemaining() {
        tap("Scutum colour");
        tap("black");
        awaitShown("1 entity discarded, 3 remaining");

        // Saved from History.
        drawer("History");
        Intent intent = Shadows.shadowOf(main.get()).getNextStartedActivity();
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        history.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_save_session));
        TestSupport.settle();
        tap(history.get(), "Save");
        awaitShown(history.get(), "Untitled");
        history.pause().stop().destroy();

        // Restarted from the Remaining page: back on the Available page, the status shows.
        tap("Remaining");
        slide();
        drawer("Restart");
        tap("Yes");
        slide();
        awaitShown("Key restarted: 4 remaining");
        assertEquals(0, session.getSelectionCount());
        assertTrue(shown(main.get()).containsAll(Arrays.asList("Wing", "Scutum colour", "Wing length")));
        assertFalse(shown(main.get()).contains("black"));
        assertTrue(remainingPage().contains("Remaining (4)"));

        history = Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        tap(history.get(), "Untitled");
        tap(history.get(), "Restore");
        awaitShown(history.get(), "Session restored: 3 remaining");
        history.pause().stop().destroy();
        assertEquals(new HashSet<>(Arrays.asList(1, 3, 4)), session.getEntityIds(true));
        List<String> page = remainingPage();
        assertTrue(page.toString(), page.containsAll(Arrays.asList("Remaining (3)", "Bactrocera dorsalis",
                "Ceratitis capitata", "Anastrepha ludens")));
    }
}
