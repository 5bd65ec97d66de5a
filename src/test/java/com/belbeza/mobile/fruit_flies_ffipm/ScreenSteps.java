package com.belbeza.mobile.fruit_flies_ffipm;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Steps of the screen tests: finding shown texts, tapping them as a finger would, waiting for background work. */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds (tasks and Rx chains run on
     * background threads, so the looper can be idle before they end); fails after 20 seconds.
     */
    public static void await(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                TestSupport.settle();
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Assert.fail("never happened: " + what);
    }

    /** The shown TextView under root whose text is exactly the given one, or null. */
    public static TextView text(View root, String text) {
        return text(root, text, true);
    }

    /** The shown TextView under root whose text is the given one (exactly, or containing it), or null. */
    public static TextView text(View root, String text, boolean exact) {
        if (root == null || !root.isShown()) {
            return null;
        }
        String shown = root instanceof TextView ? String.valueOf(((TextView) root).getText()).trim() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text to show under root, then taps it: the nearest view from it upwards that takes clicks. */
    public static void tap(View root, String text) {
        await("text shown: " + text, () -> text(root, text) != null);
        View v = text(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        TestSupport.settle();
    }

    /** The root view of a dialog fragment's window, once it is shown. */
    public static View window(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        Assert.assertNotNull("dialog not shown", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** The fragment of that class the activity holds (the pages of a pager have no tags to ask by). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
