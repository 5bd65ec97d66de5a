/*
 * Holds the ConnectivityManager, created lazily once from the application context.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;

import core.AppContext;

/**
 * System services looked up once from the application context.
 */
public final class SystemServices {
    /**
     * Stays null until the first getInstance call.
     */
    public static SystemServices instance;

    public final ConnectivityManager connectivityManager;

    private SystemServices(Context context) {
        // Uses the application context, so the holder never keeps an Activity alive.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls still create exactly one instance.
     */
    public static synchronized SystemServices getInstance() {
        if (instance == null) {
            instance = new SystemServices(AppContext.getContext());
        }
        return instance;
    }
}
