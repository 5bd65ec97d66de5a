package app.ui.listeners;

import android.os.Bundle;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;

/**
 * Helpers for building history screen arguments.
 */
public final class HistoryTextUtils {

    /**
     * Put the string of a resource id into a {@link Bundle} with a given key
     * and return a string of another resource id.
     *
     * @param activity  the associated {@link HistoryActivity}
     * @param valueId   the first resource id
     * @param args      the args bundle
     * @param key       the key
     * @param titleId   the second resource id
     * @return the string of the second resource id
     */
    public static String putStringAndGetTitle(
            HistoryActivity activity,
            int valueId,
            Bundle args,
            String key,
            int titleId) {

        // The first string is stored under key. Only the second string is returned, for use as the
        // title.
        args.putString(key, activity.getString(valueId));
        return activity.getString(titleId);

    }

}
