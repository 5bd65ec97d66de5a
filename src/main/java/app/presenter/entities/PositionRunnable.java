package app.presenter.entities;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;

/**
 * Opens an entity, or scrolls to a list position. The constructor used picks the target and type.
 */
public final class PositionRunnable implements Runnable {

    // 0: target is a RemainingFragment, 1: target is a FeaturesAdapterNew
    public final int type;
    public final Object target;
    public final int position;

    public PositionRunnable(RemainingFragment remainingFragment, int i) {
        this.type = 0;
        this.target = remainingFragment;
        this.position = i;
        return;
    }

    public PositionRunnable(FeaturesAdapterNew featuresAdapter, int i) {
        this.type = 1;
        this.target = featuresAdapter;
        this.position = i;
        return;
    }

    @Override
    public final void run() {
        // The type set by the constructor decides how target is cast. The two must stay paired.
        switch (this.type) {
            case 0:
                RemainingFragment remainingFragment = (RemainingFragment) this.target;
                int i = this.position;
                remainingFragment.openEntityView(i);
                return;
            default:
                FeaturesAdapterNew featuresAdapterNew = (FeaturesAdapterNew) this.target;
                int i1 = this.position;
                ((LinearLayoutManager) featuresAdapterNew.recyclerView.getLayoutManager()).scrollToPositionWithOffset(i1, 0);
                return;
        }
    }
}
