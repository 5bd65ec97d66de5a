package app.feature;

import io.reactivex.functions.Consumer;

import items.FeatureItem;

import java.util.List;

/**
 * Shows the loaded feature list, then re-selects the previously selected feature if there was one.
 */
public final class FeatureIdsConsumer implements Consumer {
    public final FeaturePresenter presenter;
    public final int featureId;
    public final int selectedId;

    @Override
    public final void accept(Object idsObj) {
        int id = this.featureId;
        int selected = this.selectedId;
        List<FeatureItem> items = (List<FeatureItem>) idsObj;
        ((FeatureView) presenter.second).showFeatureList(id, items);
        // -1 means there is nothing to re-select. Selection always follows showing the list.
        if (selected != -1) {
            ((FeatureView) presenter.second).selectFeature(selected);
        }
    }

    public FeatureIdsConsumer(FeaturePresenter presenter, int featureId, int selectedId) {
        this.presenter = presenter;
        this.featureId = featureId;
        this.selectedId = selectedId;
    }
}
