package score;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Holds the snackbar shown last, so a page change or menu can dismiss it. Duration 0, -1 and -2
 * are Snackbar's LENGTH_LONG, LENGTH_SHORT and LENGTH_INDEFINITE.
 */
public class SnackbarStore {
    private static Snackbar snackbar;

    public static Snackbar make(View view, String text, int duration) {
        snackbar = Snackbar.make(view, text, duration);
        return snackbar;
    }

    public static void show(Snackbar bar) {
        bar.show();
    }

    public static Snackbar getSnackbar() {
        return snackbar;
    }

    public static void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}
