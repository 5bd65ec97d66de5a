/*
 * Holds one feature row for a RecyclerView and hands the row view to the base holder. itemLayout
 * starts null and is set by SelectionsAdapter$FeatureViewHolder_ViewBinding, which must be
 * constructed before the field is read.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the row's item_layout, which its _ViewBinding stores.
 */
public class SelectionsAdapter$FeatureViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup itemLayout;

    // ---------------------------------------------------------------------------------------------
	// "Structors"
	// ---------------------------------------------------------------------------------------------

    protected SelectionsAdapter$FeatureViewHolder(View itemView) {
        super(itemView);
    }
}
