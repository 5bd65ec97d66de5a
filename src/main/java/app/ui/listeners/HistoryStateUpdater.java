package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;

import score.SnackbarStore;

/**
 * Shows a SnackbarStore message in the history activity's snackbar layout.
 */
public class HistoryStateUpdater implements Runnable {

    public final HistoryActivity activity;
    public final boolean forward;
    public final String path;

    @Override
    public void run() {

        // Forward maps to state 0, and anything else maps to -1.
        int state = this.forward ? 0 : -1;

        SnackbarStore.show(
                SnackbarStore.make(this.activity.snackbarLayout, this.path, state));

    }

    public HistoryStateUpdater(HistoryActivity activity, boolean forward, String path) {

        this.activity = activity;
        this.forward = forward;
        this.path = path;

    }

}
