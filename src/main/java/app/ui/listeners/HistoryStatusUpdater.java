package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;

import com.google.android.material.snackbar.Snackbar;

import score.SnackbarStore;

/**
 * Shows a SnackbarStore message in the history activity's snackbar layout.
 */
public class HistoryStatusUpdater implements Runnable {

    public final HistoryActivity activity;
    public final boolean forward;
    public final String path;

    @Override
    public void run() {

        // Forward maps to duration 0, and anything else maps to -1.
        int duration = this.forward ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;

        SnackbarStore.show(
                SnackbarStore.make(this.activity.snackbarLayout, this.path, duration));

    }

    public HistoryStatusUpdater(HistoryActivity activity, boolean forward, String path) {

        this.activity = activity;
        this.forward = forward;
        this.path = path;

    }

}
