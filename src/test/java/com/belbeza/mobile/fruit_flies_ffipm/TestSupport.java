package com.belbeza.mobile.fruit_flies_ffipm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import core.AppContext;
import keys.IdentificationKey;
import score.SnackbarStore;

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

    /**
     * Runs the main looper until the value read equals the expected one (background work may
     * still be running when the looper is idle), then asserts it; gives up after 20 seconds.
     */
    public static <T> void awaitEquals(T expected, Supplier<T> actual) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (expected.equals(actual.get())) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        settle();
        Assert.assertEquals(expected, actual.get());
    }

    /** Runs the task as the screens do, waits for it to end, then lets what it posted run. */
    public static void run(AsyncTask<Void, Void, ?> task) {
        task.execute();
        try {
            task.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle();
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

    /** Lets 100 ms pass on the main looper: layout and drawing of changed views. */
    public static void frame() {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The text of the first view with the id under the root, or null. */
    public static String text(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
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

    /** Waits until Glide's request for the image view has finished (loaded or failed), running its posted results. */
    public static void awaitImage(ImageView view) {
        for (int i = 0; i < 200; i++) {
            settle();
            Request request = new DrawableImageViewTarget(view).getRequest();
            if (request == null || !request.isRunning()) {
                return;
            }
        }
        throw new AssertionError("image still loading");
    }

    /** The colour at the centre of an asset image (the sample images are plain colours). */
    public static int assetColour(String path) {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The colour at the centre of what the image view shows, or 0 when it shows nothing. */
    public static int centreColour(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Waits for the text to show under root, then taps it as a finger would: its list row, or the
     * nearest view from it upwards that takes clicks; then lets the work run.
     */
    public static void tap(View root, String text) {
        await("text shown: " + text, () -> text(root, text) != null);
        View v = text(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds (tasks and Rx chains run on
     * background threads, so the looper can be idle before they end); fails after 20 seconds.
     */
    public static void await(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                settle();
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

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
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
        Snackbar bar = SnackbarStore.getSnackbar();
        return bar == null ? null : ((TextView) bar.getView().findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString();
    }
}
