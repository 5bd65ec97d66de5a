/*
 * Opens the downloads screen when the build-time downloads flag is enabled and reports whether it
 * did; with no onResult override, nothing follows the launch.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import config.AppConfig;
import navigation.IntentLauncher;

public class DownloadsAction extends AsyncAction<Boolean> {

    public DownloadsAction(final Context context) {
        super(context);
    }

    @Override
    public Boolean run() {

        // Only the build-time flag is checked; no runtime setting gates this screen.
        if (!AppConfig.isFeatureEnabled(R.bool.enable_downloads)) {
            return false;
        }
        else {

            IntentLauncher.start(context, new Intent(context, DownloadsActivity.class));
            return true;
        }
    }
}
