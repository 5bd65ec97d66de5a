package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;

import com.google.android.material.snackbar.Snackbar;

import score.SnackbarStore;

/**
 * Shows a SnackbarStore message in the history activity's snackbar layout.
 */
public class HistoryStatusUpdater implements Runnable {

    public final HistoryActivity activity;
    public final boolean longDuration;
    public final String text;

    @Override
    public void run() {

        // A long duration maps to duration 0, and anything else maps to -1.
        int duration = this.longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;

        SnackbarStore.show(
                SnackbarStore.make(this.activity.snackbarLayout, this.text, duration));

    }

    public HistoryStatusUpdater(HistoryActivity activity, boolean longDuration, String text) {

        this.activity = activity;
        this.longDuration = longDuration;
        this.text = text;

    }

}
