package handlers;

import android.content.Context;

import app.actions.DownloadsAction;
import logging.AppLog;

/**
 * Runs the app actions that content pages link to as "action:NAME". Returns whether the action
 * was handled.
 */
public final class ActionHandler {

    public static boolean handle(Context context, String url) {
        String action = url.substring(7);

        if ("downloads".equalsIgnoreCase(action)) {
            new DownloadsAction(context).execute();
            return true;
        }

        AppLog.warn("unknown action: %s", action);
        return false;
    }
}
