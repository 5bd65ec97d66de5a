package app.ui.listeners;

import android.os.Bundle;

/**
 * Builds small argument bundles.
 */
public final class BundleUtils {

    /**
     * Create a {@link Bundle} with a single int value.
     *
     * @param key   the key
     * @param value the value
     * @return a Bundle object holding the int value
     */
    public static Bundle createIntBundle(String key, int value) {
        // Each call returns a new bundle holding only this one key.
        Bundle args = new Bundle();
        args.putInt(key, value);
        return args;
    }
}
