package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import com.google.android.material.snackbar.Snackbar;

import score.SnackbarStore;

/**
 * Shows a SnackbarStore message in the main activity's snackbar.
 */
public final class StatusUpdater implements Runnable {

    public final MainActivity activity;
    public final int length;
    public final String text;

    @Override
    public final void run() {

        // A positive length maps to duration 0, a negative length to -2, and zero to -1.
        int duration = this.length > 0 ? Snackbar.LENGTH_LONG : (this.length < 0 ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_SHORT);

        SnackbarStore.show(SnackbarStore.make(this.activity.snackbarView, this.text,
                duration));

    }

    public StatusUpdater(MainActivity activity, int length, String text) {

        this.activity = activity;
        this.length = length;
        this.text = text;

    }

}
