/*
 * Shows a group's loaded feature items in the presenter's attached view, held in its second field,
 * then expands the chosen feature when one was given.
 */
package app.feature;

import io.reactivex.functions.Consumer;

import items.FeatureItem;

import java.util.List;

public final class FeatureListConsumer implements Consumer {
    public final FeaturePresenter presenter;
    public final int groupId;
    public final int selectedId;

    @Override
    public final void accept(Object list) {
        List<FeatureItem> items = (List<FeatureItem>) list;
        ((FeatureView) presenter.second).showFeatureList(groupId, items);
        // -1 means no feature to expand; expanding runs after the list for groupId is shown.
        if (selectedId != -1) {
            ((FeatureView) presenter.second).expandFeature(selectedId);
        }
    }

    public FeatureListConsumer(FeaturePresenter presenter, int groupId, int selectedId) {
        this.presenter = presenter;
        this.groupId = groupId;
        this.selectedId = selectedId;
    }
}
