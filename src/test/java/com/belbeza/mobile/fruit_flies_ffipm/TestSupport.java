package com.belbeza.mobile.fruit_flies_ffipm;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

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
}
