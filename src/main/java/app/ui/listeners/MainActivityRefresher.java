/*
 * Runnable that refreshes one of two lists by tag: for MainActivity (type 0) it notifies the
 * drawer adapter, and for AvailableFragment (type 1) it empties the features adapter's
 * expandedComments and expandedGroups and then notifies it, so rows are rebound with both sets
 * already empty.
 */
package app.ui.listeners;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;

public final class MainActivityRefresher implements Runnable {

    public final int type;

    public final Object target;

    @Override
    public final void run() {

        switch (this.type) {
            case 0:
                ((MainActivity) this.target).drawerAdapter.notifyDataSetChanged();
                break;
            default:

                FeaturesAdapterNew featuresAdapter = ((AvailableFragment) this.target).listAdapter;

                // Expanded comments and groups are cleared before notifyDataSetChanged() is called.
                featuresAdapter.expandedComments.clear();

                featuresAdapter.expandedGroups.clear();

                // Runs after both clears, so the rebind sees the emptied sets.
                featuresAdapter.notifyDataSetChanged();

        }

    }

    public MainActivityRefresher(MainActivity mainActivity) {

        this.type = 0;
        this.target = mainActivity;

    }

    public MainActivityRefresher(AvailableFragment availableFragment) {

        this.type = 1;
        this.target = availableFragment;

    }

}
