package app.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.views.settings.SettingsActivity;

import config.AppConfig;
import navigation.IntentLauncher;

/**
 * Opens settings only when AppConfig reports them available; otherwise returns false, and onResult
 * stays the base no-op.
 */
public class SettingsAction extends AsyncAction<Boolean> {

    public SettingsAction(final Context context) {
        super(context);
    }

    @Override
    public Boolean run() {

        if (!AppConfig.isSettingsAvailable()) {
            return false;
        }
        else {

            IntentLauncher.start(context, new Intent(context, SettingsActivity.class));
            return true;
        }
    }
}
