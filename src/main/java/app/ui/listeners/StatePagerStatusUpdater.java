package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.StatePagerActivity;

import com.google.android.material.snackbar.Snackbar;

import score.SnackbarStore;

/**
 * Shows a SnackbarStore message in the state pager activity's snackbar.
 */
public class StatePagerStatusUpdater implements Runnable {

    public final StatePagerActivity activity;
    public final boolean refresh;
    public final String path;

    @Override
    public void run() {

        // Refresh maps to duration 0, and anything else maps to -1.
        int duration = this.refresh ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;

        SnackbarStore.show(
                SnackbarStore.make(this.activity.snackbarView, this.path, duration));

    }

    public StatePagerStatusUpdater(StatePagerActivity activity, boolean refresh, String path) {

        this.activity = activity;
        this.refresh = refresh;
        this.path = path;

    }

}
