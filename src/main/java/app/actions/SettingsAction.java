/*
 * Opens the settings screen for a result when settings are available, and returns whether it
 * launched.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.views.settings.SettingsActivity;

import config.AppConfig;
import navigation.IntentLauncher;

public class SettingsAction extends AsyncAction<Boolean> {

    public SettingsAction(final Context context) {
        super(context);
    }

    @Override
    public Boolean run() {

        // The cast to Activity needs an Activity context; any other Context throws
        // ClassCastException once settings are available.
        if (!AppConfig.isSettingsAvailable()) {
            return false;
        }
        else {

            // Request 2003 returns "_result_needs_restart" when a key option changed.
            ((Activity) context).startActivityForResult(new Intent(context, SettingsActivity.class), 2003);
            return true;
        }
    }
}
