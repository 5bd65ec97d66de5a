/*
 * Presenter, id and mode are fixed at construction, and id's meaning depends on the caller.
 * loadFeatures passes a group id, which apply uses. unselectFeature passes a feature id for mode
 * 2, and accept hands id to showImages. All view access goes through presenter.second cast to
 * FeatureView.
 */
package app.feature;

import app.callback.ToggleListener;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.Image;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tasks.StateSelectionTask;

/**
 * Serves several roles: a completion listener chosen by mode, the feature lookup in apply, and
 * image delivery in accept.
 */
public final class FeatureLoader implements ToggleListener, Function, Consumer {
    // selects which behaviour onToggled has
    public final int mode;
    public final FeaturePresenter presenter;
    public final int id;

    @Override
    public void onToggled(boolean success) {
        // Modes 0 and 2 refresh the feature and hide progress. Mode 4 reruns selection, and any
        // other mode refreshes the state.
        switch (mode) {
            case 0: {
                ((FeatureView) presenter.second).refreshFeature(id);
                ((FeatureView) presenter.second).hideProgress();
                return;
            }
            case 2: {
                ((FeatureView) presenter.second).refreshFeature(id);
                ((FeatureView) presenter.second).hideProgress();
                return;
            }
            case 4: {
                // Completion reaches RefreshCallback with refresh true, which refreshes the whole
                // view rather than one state.
                StateSelectionTask task = new StateSelectionTask(id, 1);
                task.setCallback(new RefreshCallback(presenter, true, id));
                task.execute(new Void[0]);
                return;
            }
            default: {
                ((FeatureView) presenter.second).refreshState(id);
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        Set<Integer> set = (Set<Integer>) obj;
        List<Feature> list;
        try {
            // Asks the feature DAO for features of id restricted to the given subset ids.
            list = FeaturePresenter.getDatabaseHelper().getFeatureDao().getFeatures(id, set);
            // For a real group the group's own Feature goes to index 0 so it leads the list; -1
            // means the top level and adds nothing.
            if (id != -1) {
                list.add(0, FeaturePresenter.getDatabaseHelper().getFeatureDao().getFeature(id));
            }
        } catch (SQLException e) {
            // A SQL failure in either query yields an empty list, so the chain continues with no
            // items rather than reaching the error handler.
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public void accept(Object o) {
        List<Image> list = (List<Image>) o;
        ((FeatureView) presenter.second).showImages(id, list);
    }

    public FeatureLoader(FeaturePresenter presenter, int id, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.id = id;
    }
}
