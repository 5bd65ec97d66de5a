/*
 * Loads a feature's states when called, deferred through Observable.fromCallable in
 * FeatureActions. Mode 1 feeds the zip that attaches states to a type 1 feature item, and mode 0
 * feeds the image lookup.
 */
package app.feature;

import com.belbeza.lucid.mobile.core.model.State;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class StatesForFeatureCallable implements Callable {
    // 0: state ids of the feature, otherwise the states themselves
    public final int mode;
    public final FeaturePresenter presenter;
    public final int id;

    @Override
    public final Object call() throws Exception {
        switch (mode) {
            case 0: {
                return FeaturePresenter.getDatabaseHelper().getStateDao().getStateIdsForFeature(id);
            }
            default: {
                List<State> states;
                try {
                    states = FeaturePresenter.getDatabaseHelper().getStateDao().getStatesForFeature(id);
                } catch (SQLException e) {
                    states = new ArrayList<>();
                }
                return states;
            }
        }
    }

    public StatesForFeatureCallable(FeaturePresenter presenter, int id, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.id = id;
    }
}
