package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import score.SnackbarStore;

/**
 * Shows a SnackbarStore message in the main activity's snackbar.
 */
public final class StateUpdater implements Runnable {

    public final MainActivity activity;
    public final int offset;
    public final String path;

    @Override
    public final void run() {

        // A positive offset maps to state 0, a negative offset to -2, and zero to -1.
        int state = this.offset > 0 ? 0 : (this.offset < 0 ? -2 : -1);

        SnackbarStore.show(SnackbarStore.make(this.activity.snackbarView, this.path,
                state));

    }

    public StateUpdater(MainActivity activity, int offset, String path) {

        this.activity = activity;
        this.offset = offset;
        this.path = path;

    }

}
