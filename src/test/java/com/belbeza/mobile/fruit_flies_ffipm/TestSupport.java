package com.belbeza.mobile.fruit_flies_ffipm;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

import core.AppContext;
import keys.IdentificationKey;

/** Shared steps of the tests: running the app's queued and background work, and opening a key as the intro does. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper and waits for background work (tasks, Rx) until nothing is left for now. */
    public static void settle() {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(i < 5 ? 5 : 20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (i > 10 && Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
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
}
