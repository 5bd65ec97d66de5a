/*
 * Base class for group rows of the feature list; registers a type 1 ClickHandler so that taps
 * reach the adapter and may toggle expansion.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import featurelist.GroupClickListener;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupClickListener adapter;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new ClickHandler(this, itemView));
    }
}
