/*
 * Checks the Available and Selected pages of the main screen for the fruit_flies key. Groups,
 * expanding feature rows, ticking states, the confirmation for dependent selections and the
 * numeric input dialog are each covered by a test. Each test opens the main screen and keeps the
 * Available page's view and the shared KeySession. It taps through TestSupport and waits with
 * await until the page, its check marks, the titles or the session's bits catch up. The helpers
 * find a row's check-mark resource, wait for a dialog by tag, and type into the numeric dialog.
 */
package com.belbeza.lucid.mobile.app.views.features;

import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.await;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.fragment;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.tap;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.text;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.features.selections.SelectionsFragment;
import com.belbeza.mobile.fruit_flies_ffipm.R;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import core.AppContext;
import session.KeySession;

/**
 * The features pages of the main screen (Available, Selected): groups, expanding rows, ticking
 * states, the dependents' confirmation and the numeric dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeatureListsTest {

    /**
     * Set afresh before each test: the main screen, the Available page's root view, and the
     * session it edits.
     */
    private MainActivity main;
    private View page;
    private KeySession session;

    @Before
    public void openAvailablePage() {
        main = TestSupport.startMain("fruit_flies").get();
        page = fragment(main, AvailableFragment.class).getView();
        session = AppContext.getInstance().getSession();
    }

    private String title() {
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /**
     * Searches the whole window, so text shown outside the page, such as the counts message, is
     * found too.
     */
    private boolean shows(String text) {
        return text(main.getWindow().getDecorView(), text) != null;
    }

    /** The check mark drawn in the row of the shown state. */
    private int checkMark(String state) {
        View row = text(page, state);
        // Climbs from the state's text to its state_row_item row. The shadow then gives the
        // resource the check image was created from.
        while (row.getId() != R.id.state_row_item) {
            row = (View) row.getParent();
        }
        ImageView check = row.findViewById(R.id.check_box);
        return Shadows.shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    private DialogFragment dialog(String tag) {
        // Waits until a fragment with the tag is in the main screen's manager, then returns it.
        await("dialog " + tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Types the value into the numeric dialog and presses Enter. */
    private void enter(String value) {
        // The value is written into the dialog's field; tapping Enter submits it.
        View dialog = window(dialog("numeric_input"));
        ((TextView) dialog.findViewById(R.id.edit_text)).setText(value);
        tap(dialog, "Enter");
    }

    /** Job: a grouping row opens its group (titled by it); Back, as the key or as the row, returns. */
    @Test
    public void groupingRowOpensItsGroupAndBackReturns() {
        // The title counts the top-level features; inside a group it becomes the group's name.
        assertEquals("Features (3)", title());
        tap(page, "Wing");
        await("group shown", () -> text(page, "Wing pattern") != null);
        assertNotNull(text(page, "Back"));
        assertNull(text(page, "Scutum colour"));
        assertEquals("Wing", title());

        // Back inside a group goes up a level and leaves the main screen running.
        main.onBackPressed();
        await("top level shown", () -> text(page, "Scutum colour") != null);
        assertNull(text(page, "Wing pattern"));
        assertEquals("Features (3)", title());
        assertFalse(main.isFinishing());

        // The Back row in the list does the same as the Back key.
        tap(page, "Wing");
        tap(page, "Back");
        await("top level shown", () -> text(page, "Scutum colour") != null);
        assertEquals("Features (3)", title());
    }

    /** Job: a feature row expands its states (type 1) or its numeric row (type 2), and a second tap folds it. */
    @Test
    public void featureRowExpandsStatesOrNumericRow() {
        tap(page, "Scutum colour");
        await("states shown", () -> text(page, "black") != null && text(page, "orange") != null);
        tap(page, "Scutum colour");
        await("states folded", () -> text(page, "black") == null);

        // Wing length has a numeric row instead of states; Enter a value is shown while no value
        // is set.
        tap(page, "Wing length");
        await("numeric row shown", () -> text(page, "Enter a value") != null);
    }

    /** Job: ticking a state redraws its check mark and reports the counts; unticking undoes both, with no question asked. */
    @Test
    public void tickingStateRefreshesRowAndCounts() {
        tap(page, "Scutum colour");
        assertEquals(R.drawable.ic_checkmark_unchecked, checkMark("black"));

        tap(page, "black");
        await("counts shown", () -> shows("1 entity discarded, 3 remaining"));
        await("row redrawn", () -> checkMark("black") == R.drawable.ic_checkmark_checked);
        // State 22 is black, and the page titles take the new counts: 1 selected, 3 remaining.
        assertTrue(session.selectedStates.get(22));
        assertEquals("Selected (1)", main.getPageTitle(0));
        assertEquals("Remaining (3)", main.getPageTitle(2));

        tap(page, "black");
        await("counts shown", () -> shows("1 entity restored, 4 remaining"));
        await("row redrawn", () -> checkMark("black") == R.drawable.ic_checkmark_unchecked);
        assertFalse(session.selectedStates.get(22));
        // Unticking a state with no dependents leaves no confirmation behind.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("_confirm_dialog"));
    }

    /** Job: unticking a state that a selected feature depends on asks first; Yes unselects both. */
    @Test
    public void stateWithDependentsAsksFirst() {
        // Sets up the dependency: banded (state 20) is ticked, then a value is given for feature
        // 13.
        tap(page, "Wing");
        tap(page, "Wing pattern");
        tap(page, "banded");
        await("banded selected", () -> session.selectedStates.get(20));
        tap(page, "Back");
        tap(page, "Wing length");
        tap(page, "Enter a value");
        enter("5.5");
        await("value selected", () -> session.selectedFeatures.get(13));

        tap(page, "Wing");
        tap(page, "Wing pattern");
        tap(page, "banded");
        // The question is shown while the state is still selected; nothing is unselected before
        // Yes.
        View confirm = window(dialog("_confirm_dialog"));
        assertNotNull(text(confirm, "Unselect state"));
        assertTrue(session.selectedStates.get(20));

        tap(confirm, "Yes");
        // Yes clears both the state and feature 13's value, and all four entities remain.
        await("both unselected", () -> !session.selectedStates.get(20) && !session.selectedFeatures.get(13));
        await("all remain", () -> session.getRemainingCount() == 4);
    }

    /** Job: a value comes in through the numeric dialog; an invalid one is refused with a message; an empty one unselects. */
    @Test
    public void numericValueEnteredThroughDialog() {
        tap(page, "Wing length");
        tap(page, "Enter a value");
        // The dialog states the valid range.
        assertNotNull(text(window(dialog("numeric_input")), "Value (4 to 8 mm)"));
        enter("5.5");
        await("value shown", () -> text(page, "5.5 mm") != null);
        // The value is kept as typed, and one entity is discarded by it.
        assertEquals("5.5", String.valueOf(session.numericInputs.get(13)));
        assertEquals(3, session.getRemainingCount());

        // Tapping the shown value reopens the dialog.
        tap(page, "5.5 mm");
        enter("abc");
        AvailableFragment available = fragment(main, AvailableFragment.class);
        // The error dialog belongs to the Available fragment's own manager, not the main screen's.
        await("refused", () -> available.getChildFragmentManager().findFragmentByTag("error_dialog") != null);
        View error = window((DialogFragment) available.getChildFragmentManager().findFragmentByTag("error_dialog"));
        assertNotNull(text(error, "The value is not a valid number.", false));
        // A refused value leaves the stored one in place.
        assertEquals("5.5", String.valueOf(session.numericInputs.get(13)));

        tap(page, "5.5 mm");
        // An empty value unselects the feature and restores all four entities.
        enter("");
        await("value cleared", () -> text(page, "Enter a value") != null);
        assertFalse(session.selectedFeatures.get(13));
        assertEquals(4, session.getRemainingCount());
    }

    /** Job: the Selected page lists the chosen features (under their list names) and unselects from there. */
    @Test
    public void selectedPageListsChosenFeaturesAndUnselectsThem() {
        tap(page, "Scutum colour");
        tap(page, "black");
        await("black selected", () -> session.selectedStates.get(22));

        main.viewPager.setCurrentItem(0);
        View selected = fragment(main, SelectionsFragment.class).getView();
        // The Selected page lists the feature under its list name, not the name shown on
        // Available.
        await("chosen feature listed", () -> text(selected, "Thorax: scutum colour") != null);
        assertNull(text(selected, "Wing length"));
        assertEquals("Selected (1)", title());

        tap(selected, "Thorax: scutum colour");
        tap(selected, "black");
        await("black unselected", () -> !session.selectedStates.get(22));
        await("counts shown", () -> shows("1 entity restored, 4 remaining"));
        // Unticking its only ticked state also unselects feature 12.
        assertFalse(session.selectedFeatures.get(12));
    }
}
