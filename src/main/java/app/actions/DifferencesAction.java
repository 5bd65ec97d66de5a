/*
 * Opens the differences list screen when both the build-time flag and the runtime settings flag
 * allow it, reports through its Boolean result whether it launched, then logs an analytics event.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.ui.DifferencesListActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import config.AppConfig;
import core.AppContext;
import app.helpers.ImageGalleryHelper;
import navigation.IntentLauncher;
import resources.ResourceStrings;

public class DifferencesAction extends AsyncAction<Boolean> {

    public DifferencesAction(final Context context) {
        super(context);
    }

    @Override
    public Boolean run() {

        // If either flag is off, run returns false without launching anything.
        if (!AppConfig.isFeatureEnabled(R.bool.enable_differences) ||
                !AppContext.getInstance().getSettings().differencesEnabled) {

            return false;
        }
        else {
            final Intent intent = new Intent(context, DifferencesListActivity.class);
            intent.putExtra("_title", ResourceStrings.getString(R.string.differences));
            intent.putExtra("_help_on_start", true);
            IntentLauncher.start(context, intent);

            return true;
        }
    }

    @Override
    public void onResult(Boolean result) {

        // The result is not checked, so the event is logged even when run returned false.
        if (ImageGalleryHelper.isAnalyticsEnabled()) {

            AppContext.getInstance().getAnalytics().logEvent("show_differences", null);
        }
    }
}
