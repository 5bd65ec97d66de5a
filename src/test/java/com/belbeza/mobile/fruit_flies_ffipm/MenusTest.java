/*
 * Robolectric tests that open the bottom-sheet menu tagged _bottom_menu from a fragment's
 * action_menu item, and the numeric input dialog from the Available page, then act on them and
 * check the effect on the main screen and key state. The menu helper settles, finds the
 * MenuFragment and forces a measure and layout of its RecyclerView so that row view holders exist;
 * row then reads a holder's view by adapter position. numeric returns the MaterialDialog inside
 * the fragment tagged numeric_input.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.menu.MenuAdapter;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import menuitems.ToggleMenuItem;

/** The bottom-sheet menus and the numeric input dialog hand the choice back to the screen that opened them. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Test
    public void theBottomMenuHandsTheChosenActionOrToggleToItsFragment() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        AvailableFragment available = main.availableFragmentRef.get();
        // A RoboMenuItem with the action_menu id reproduces the toolbar tap that opens the menu.
        available.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
        MenuFragment menu = menu(main);
        assertEquals("Features available", ((TextView) row(menu, 0).findViewById(R.id.text_view)).getText().toString());
        // Row 0 is the page's heading; row 3 opens subsets, and the menu is gone once things
        // settle.
        row(menu, 3).performClick();
        TestSupport.settle();
        assertNull(TestSupport.fragment(main, "_bottom_menu"));
        Intent subsets = shadowOf(main).getNextStartedActivity();
        assertEquals(SubsetsActivity.class.getName(), subsets.getComponent().getClassName());
        // The subset type travels as a byte extra; the default of 0 means a missing extra fails
        // the assert.
        assertEquals(1, subsets.getByteExtra("_subset_type", (byte) 0));

        main.viewPager.setCurrentItem(2);
        RemainingFragment remaining = main.remainingFragmentRef.get();
        remaining.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
        menu = menu(main);
        // The toggle is the last row of the Remaining page's menu.
        int toggle = menu.menuAdapter.getItemCount() - 1;
        MenuAdapter.ToggleViewHolder holder = (MenuAdapter.ToggleViewHolder) menu.recyclerView.findViewHolderForAdapterPosition(toggle);
        holder.toggle.performClick();
        TestSupport.settle();
        // Toggling switches the remaining list to display mode 1 with a grid layout.
        assertEquals(1, remaining.mDisplayMode);
        assertTrue(remaining.mRecyclerView.getLayoutManager() instanceof GridLayoutManager);

        // the switch bound again to a row in the other state reports no toggle
        ((ToggleMenuItem) menu.menuAdapter.getItem(toggle)).checked = false;
        menu.menuAdapter.onBindViewHolder(holder, toggle);
        TestSupport.settle();
        assertFalse(holder.toggle.isChecked());
        assertEquals(1, remaining.mDisplayMode);
    }

    @Test
    public void theNumericDialogHandsTheValueToTheFeaturesPage() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        AvailableFragment available = main.availableFragmentRef.get();

        available.openNumericInput(13);
        MaterialDialog dialog = numeric(main);
        // The label gives feature 13's range, 4 to 8 mm.
        assertEquals("Value (4 to 8 mm)", ((TextView) dialog.findViewById(R.id.text_view_1)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(" 7 ");
        TestSupport.answer(main, "numeric_input", true);
        assertEquals("7", main.getKeyState().getNumericInput(13).toString());
        // A value of 7 leaves 2 of the 4 entities.
        assertEquals(2, main.getKeyState().getRemainingCount());

        // the value is offered again; emptying it takes the feature back out
        available.openNumericInput(13);
        EditText input = (EditText) numeric(main).findViewById(R.id.edit_text);
        assertEquals("7", input.getText().toString());
        input.setText("");
        TestSupport.answer(main, "numeric_input", true);
        assertFalse(main.getKeyState().hasNumericInput(13));
        assertEquals(4, main.getKeyState().getRemainingCount());
    }

    private static MenuFragment menu(MainActivity main) {
        TestSupport.settle();
        MenuFragment menu = (MenuFragment) TestSupport.fragment(main, "_bottom_menu");
        // measure(0, 0) and a layout to 1000 by 2000 make the RecyclerView bind its rows; without
        // a layout, findViewHolderForAdapterPosition returns null.
        menu.recyclerView.measure(0, 0);
        menu.recyclerView.layout(0, 0, 1000, 2000);
        return menu;
    }

    private static android.view.View row(MenuFragment menu, int position) {
        // The position must have been laid out by menu(), or the holder is null and reading
        // itemView throws.
        RecyclerView.ViewHolder holder = menu.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private static MaterialDialog numeric(MainActivity main) {
        TestSupport.settle();
        return (MaterialDialog) ((DialogFragment) TestSupport.fragment(main, "numeric_input")).getDialog();
    }
}
