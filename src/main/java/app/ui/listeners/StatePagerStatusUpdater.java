package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.StatePagerActivity;

import com.google.android.material.snackbar.Snackbar;

import score.SnackbarStore;

/**
 * Shows a SnackbarStore message in the state pager activity's snackbar.
 */
public class StatePagerStatusUpdater implements Runnable {

    public final StatePagerActivity activity;
    public final boolean longDuration;
    public final String text;

    @Override
    public void run() {

        // A long duration maps to duration 0, and anything else maps to -1.
        int duration = this.longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;

        SnackbarStore.show(
                SnackbarStore.make(this.activity.snackbarView, this.text, duration));

    }

    public StatePagerStatusUpdater(StatePagerActivity activity, boolean longDuration, String text) {

        this.activity = activity;
        this.longDuration = longDuration;
        this.text = text;

    }

}
