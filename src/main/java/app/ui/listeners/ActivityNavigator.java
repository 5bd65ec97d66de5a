/*
 * One class serves as three callbacks, chosen by the constructor: a MainActivity gives type 0, a
 * factsheet path gives type 1 and an IntroContentActivity gives type 2. apply casts the target to
 * String and onToggled's default branch casts it to IntroContentActivity, so an instance works
 * only for the method that matches its constructor's target.
 */
package app.ui.listeners;

import android.content.Intent;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

import app.callback.ToggleListener;
import app.helpers.UrlUtils;
import io.reactivex.functions.Function;
import strings.Strings;
import logging.AppLog;

import java.util.List;
import java.util.Objects;

public final class ActivityNavigator implements ToggleListener, Function {

    public final int type;

    public final Object target;

    @Override
    public Object apply(Object value) throws Exception {

        String factsheetPath = (String) this.target;

        // value must be the List of entity ids emitted upstream in the reactive chain.
        List entityIds = (List) value;

        if (UrlUtils.isNotEmpty(entityIds)) {
            // Several matches are only logged; the first id is still returned.
            if (entityIds.size() > 1) {
                AppLog.warn("multiple entityIds with factsheet path: %s", factsheetPath);
            }

            return entityIds.get(0);
        } else {
            // An empty result becomes an error naming the path, so the chain fails instead of
            // emitting a value.
            throw new Exception(
                    Strings.concat("Entity with factsheet path not found: ", factsheetPath));
        }

    }

    @Override
    public void onToggled(boolean toggled) {

        switch (this.type) {
            case 0:

                MainActivity activity = (MainActivity) this.target;
                activity.restartKey();

                break;
            default:

                IntroContentActivity introActivity = (IntroContentActivity) this.target;

                Objects.requireNonNull(introActivity);

                // Only a true toggle starts MainActivity; false does nothing.
                if (toggled) {
                    Intent intent = new Intent(introActivity, MainActivity.class);

                    intent.putExtra("_welcome_on_start", false);

                    intent.putExtra("_on_start", true);

                    // The result returns to the intro activity under request code 2000.
                    introActivity.startActivityForResult(intent, 2000);

                }

        }

    }

    public ActivityNavigator(MainActivity mainActivity) {

        this.type = 0;
        this.target = mainActivity;

    }

    public ActivityNavigator(IntroContentActivity introActivity) {

        this.type = 2;
        this.target = introActivity;

    }

    public ActivityNavigator(String factsheetPath) {

        this.type = 1;
        this.target = factsheetPath;

    }

}
