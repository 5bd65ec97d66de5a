/*
 * Starts a fresh comparison in DifferencesActivity whenever the spinner selection changes: the
 * item at the selected position in the activity's items list is set on a new ComparisonTask, which
 * is then executed.
 */
package app.ui.listeners;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belbeza.lucid.mobile.app.ui.DifferencesActivity;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final DifferencesActivity activity;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Log.d(activity.tag, "onSpinnerSelection, position: " + position);

        // Each selection creates its own task; earlier tasks are not cancelled.
        DifferencesActivity.ComparisonTask task = activity.new ComparisonTask(activity);
        task.selection = activity.items.get(position);
        task.execute(new Void[0]);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do
    }

    public SpinnerSelectionListener(DifferencesActivity activity) {

        this.activity = activity;

    }

}
