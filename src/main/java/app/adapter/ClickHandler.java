/*
 * Routes a row tap to the right listener for three kinds of holder, each marked by a type tag
 * fixed in its constructor. Feature and group taps go through the holder's adapter field, which
 * must be a FeaturesAdapterNew, and on to that adapter's view listener. Group taps may also expand
 * or collapse the group and report its new state. Item taps go to the items adapter's click
 * listener. The position passed on is read when the tap happens, not when the holder was bound.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;

import app.callback.ViewListener;
import featurelist.ChildClickListener;
import featurelist.GroupClickListener;
import callbacks.GroupListener;
import items.FlatPosition;
import itemclick.ItemClickListener;
import holders.SimpleViewHolder;
import items.ItemsAdapter;
import logging.AppLog;

public final class ClickHandler implements View.OnClickListener {

    // 0: feature holder, 1: group holder, 2: item holder
    public final int type;
    /**
     * Holds the holder for types 0 and 1 and the adapter for type 2; onClick casts it back
     * according to type.
     */
    public final Object target;
    /**
     * Holds the tapped item view for types 0 and 1 and the SimpleViewHolder for type 2.
     */
    public final Object view;

    @Override
    public final void onClick(View clicked) {
        switch(this.type) {
            case 0: {
                ChildViewHolder holder = (ChildViewHolder)this.target;
                View targetView = (View)this.view;
                ChildClickListener listener = holder.adapter;
                if(listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                    // adapter has pending updates, and that value is passed on unchanged.
                    int position = holder.getAdapterPosition();
                    // The listener must be a FeaturesAdapterNew, or this cast throws
                    // ClassCastException.
                    FeaturesAdapterNew featuresAdapter = (FeaturesAdapterNew)listener;
                    AppLog.debug("onChildClicked: %d", position);
                    ViewListener viewListener = featuresAdapter.viewListener;
                    if(viewListener != null) {
                        viewListener.onItemClicked(position, targetView);
                    }
                }
                break;
            }
            case 1: {
                GroupViewHolder holder = (GroupViewHolder)this.target;
                View targetView = (View)this.view;
                GroupClickListener listener = holder.adapter;
                if(listener != null) {
                    int position = holder.getAdapterPosition();
                    FeaturesAdapterNew featuresAdapter = (FeaturesAdapterNew)listener;
                    AppLog.debug("onGroupClicked: %d", position);
                    ViewListener viewListener = featuresAdapter.viewListener;
                    if(viewListener != null) {
                        viewListener.onItemClicked(position, targetView);
                    }
                    // Maps the flat adapter position to a group index. Only feature types 1 and 2
                    // toggle, so other groups just report the click.
                    FlatPosition group = featuresAdapter.getFlatPosition(position);
                    byte featureType = featuresAdapter.getFeature(group.index).type;
                    if(featureType == 1 || featureType == 2) {
                        boolean expanded = featuresAdapter.isGroupExpanded(group.index);
                        if(expanded) {
                            featuresAdapter.collapseGroup(group.index);
                        }
                        else {
                            featuresAdapter.expandGroup(group.index);
                        }

                        // Flipped after the toggle so the listener gets the new state; a group
                        // that was collapsed reports true.
                        expanded = !expanded;
                        GroupListener toggleListener = featuresAdapter.groupListener;
                        if(toggleListener != null) {
                            toggleListener.onGroupExpanded(group.index, expanded);
                        }
                    }
                }
                break;
            }
            // Reached by type 2 and also by any other type value.
            default: {
                ItemsAdapter adapter = (ItemsAdapter)this.target;
                RecyclerView.ViewHolder holder = (SimpleViewHolder)this.view;
                ItemClickListener listener = adapter.itemClickListener;
                if(listener != null) {
                    listener.onItemClicked(holder.getAdapterPosition());
                }
                break;
            }
        }
    }

    public ClickHandler(ChildViewHolder holder, View view) {
        super();
        this.type = 0;
        this.target = holder;
        this.view = view;
    }
    public ClickHandler(GroupViewHolder holder, View view) {
        super();
        this.type = 1;
        this.target = holder;
        this.view = view;
    }
    public ClickHandler(ItemsAdapter adapter, SimpleViewHolder view) {
        super();
        this.type = 2;
        this.target = adapter;
        this.view = view;
    }
}
