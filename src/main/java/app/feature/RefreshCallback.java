package app.feature;

import app.callback.ToggleListener;

/**
 * After a task completes, refreshes either the whole view or the given state's row.
 */
public final class RefreshCallback implements ToggleListener {
    // 0: target is a FeaturePresenter, otherwise a feature.list.FeaturePresenter
    public final int mode;
    public final Object target;
    public final boolean refresh;
    public final int stateId;

    @Override
    public final void onToggled(boolean success) {
        // The constructor fixes mode, so target's cast always matches.
        switch (mode) {
            case 0: {
                FeaturePresenter presenter = (FeaturePresenter) target;
                // Without refresh, feature mode refreshes the given state, while selection
                // mode refreshes that single item.
                if (refresh) {
                    ((FeatureView) presenter.second).refreshAll();
                } else {
                    ((FeatureView) presenter.second).refreshState(stateId);
                }
                return;
            }
            default: {
                feature.list.FeaturePresenter presenter = (feature.list.FeaturePresenter) target;
                if (refresh) {
                    ((feature.list.FeatureView) presenter.second).refreshAll();
                } else {
                    ((feature.list.FeatureView) presenter.second).refreshState(stateId);
                }
                return;
            }
        }
    }

    public RefreshCallback(FeaturePresenter presenter, boolean refresh, int stateId) {
        this.mode = 0;
        this.target = presenter;
        this.refresh = refresh;
        this.stateId = stateId;
    }

    public RefreshCallback(feature.list.FeaturePresenter presenter, boolean refresh, int stateId) {
        this.mode = 1;
        this.target = presenter;
        this.refresh = refresh;
        this.stateId = stateId;
    }
}
