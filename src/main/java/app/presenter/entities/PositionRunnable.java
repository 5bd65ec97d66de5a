/*
 * Runs one deferred action against a position. The constructor used stores the target and sets
 * type, and run casts the target back to that type. A RemainingFragment opens the entity at the
 * position. A FeaturesAdapterNew scrolls its RecyclerView so the item sits there. Both fields are
 * final, so each instance always performs the same action.
 */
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

    public PositionRunnable(RemainingFragment remainingFragment, int position) {
        this.type = 0;
        this.target = remainingFragment;
        this.position = position;
    }

    public PositionRunnable(FeaturesAdapterNew featuresAdapter, int position) {
        this.type = 1;
        this.target = featuresAdapter;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                RemainingFragment remainingFragment = (RemainingFragment) this.target;
                // The position is passed on as-is, and the fragment decides what it refers to.
                remainingFragment.openEntityView(position);
                return;
            default:
                FeaturesAdapterNew featuresAdapterNew = (FeaturesAdapterNew) this.target;
                ((LinearLayoutManager) featuresAdapterNew.recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                return;
        }
    }
}
