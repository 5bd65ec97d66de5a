package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.StatePagerActivity;

import score.SnackbarStore;

/**
 * Shows a SnackbarStore message in the state pager activity's snackbar.
 */
public class StatePagerUpdater implements Runnable {

    public final StatePagerActivity activity;
    public final boolean refresh;
    public final String path;

    @Override
    public void run() {

        // Refresh maps to state 0, and anything else maps to -1.
        int state = this.refresh ? 0 : -1;

        SnackbarStore.show(
                SnackbarStore.make(this.activity.snackbarView, this.path, state));

    }

    public StatePagerUpdater(StatePagerActivity activity, boolean refresh, String path) {

        this.activity = activity;
        this.refresh = refresh;
        this.path = path;

    }

}
