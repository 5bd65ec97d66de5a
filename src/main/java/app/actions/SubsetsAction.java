/*
 * Opens the subsets screen with a subset type extra when subsets are available, and returns
 * whether it launched.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;

import config.AppConfig;
import navigation.IntentLauncher;

public class SubsetsAction extends AsyncAction<Boolean> {

    public SubsetsAction(final Context context) {
        super(context);
    }

    public SubsetsAction(final Context context, final byte subsetType) {
        super(context);

        this.subsetType = subsetType;
    }

    /**
     * Defaults to 1 for the one-argument constructor; the initializer runs before the two-argument
     * constructor's body, so a passed value overrides it.
     */
    public byte subsetType = 1;

    @Override
    public Boolean run() {

        if (!AppConfig.isSubsetsAvailable()) {
            return false;
        }
        else {

            final Intent intent = new Intent(context, SubsetsActivity.class);
            intent.putExtra("_subset_type", subsetType);

            IntentLauncher.start(context, intent);

            return true;
        }
    }
}
