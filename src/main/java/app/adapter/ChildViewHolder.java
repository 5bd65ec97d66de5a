/*
 * Holds one child row of the feature list and sends taps on it, through a type 0 ClickHandler, to
 * the adapter set in its adapter field.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import featurelist.ChildClickListener;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildClickListener adapter;

    public ChildViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new ClickHandler(this, itemView));
    }
}
