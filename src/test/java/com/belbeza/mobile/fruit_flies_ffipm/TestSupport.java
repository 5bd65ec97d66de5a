package com.belbeza.mobile.fruit_flies_ffipm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

import core.AppContext;
import keys.IdentificationKey;
import score.ScoreStore;

/** Shared steps of the tests: running the app's queued and background work, and opening a key as the intro does. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper and waits for background work (tasks, Rx) until nothing is left for now. */
    public static void settle() {
        for (int i = 0; i < 60 || (busy() && i < 600); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(i < 5 ? 5 : 20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (i > 10 && Shadows.shadowOf(Looper.getMainLooper()).isIdle() && !busy()) {
                ShadowLooper.idleMainLooper();
                return;
            }
        }
    }

    /** True while an AsyncTask (key start, restart, find best, a drawer action) still runs in the background. */
    public static boolean busy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** Loads the named key as the intro page's startKey link does (StartKeyTask: initKey). */
    public static IdentificationKey startKey(String name) {
        AppContext context = AppContext.getInstance();
        context.ensureLoaded();
        IdentificationKey key = context.findKey(name);
        context.initKey(key);
        return key;
    }

    /** Opens the main screen on the named key with the extras the intro's ActivityNavigator gives. */
    public static ActivityController<MainActivity> startMain(String keyName) {
        startKey(keyName);
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class)
                .putExtra("_welcome_on_start", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** The fragment shown under the tag, or null. */
    public static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Presses the positive or the negative button of the dialog shown under the tag, then settles. */
    public static void answer(FragmentActivity activity, String tag, boolean positive) {
        settle();
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) fragment(activity, tag)).getDialog();
        dialog.getActionButton(positive ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
        settle();
    }

    /** The text of the status message (snackbar) shown last, or null. */
    public static String status() {
        Snackbar bar = ScoreStore.getSnackbar();
        return bar == null ? null : ((TextView) bar.getView().findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString();
    }
}
