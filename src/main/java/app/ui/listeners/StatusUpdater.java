package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import com.google.android.material.snackbar.Snackbar;

import score.SnackbarStore;

/**
 * Shows a SnackbarStore message in the main activity's snackbar.
 */
public final class StatusUpdater implements Runnable {

    public final MainActivity activity;
    public final int offset;
    public final String path;

    @Override
    public final void run() {

        // A positive offset maps to duration 0, a negative offset to -2, and zero to -1.
        int duration = this.offset > 0 ? Snackbar.LENGTH_LONG : (this.offset < 0 ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_SHORT);

        SnackbarStore.show(SnackbarStore.make(this.activity.snackbarView, this.path,
                duration));

    }

    public StatusUpdater(MainActivity activity, int offset, String path) {

        this.activity = activity;
        this.offset = offset;
        this.path = path;

    }

}
