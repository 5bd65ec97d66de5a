package com.belbeza.lucid.mobile.app.views.features.selections;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Declares no view fields, so its _ViewBinding finds item_layout but has nowhere to store it.
 */
public class SelectionsAdapter$FeatureViewHolder extends RecyclerView.ViewHolder {

    // ---------------------------------------------------------------------------------------------
	// "Structors"
	// ---------------------------------------------------------------------------------------------

    protected SelectionsAdapter$FeatureViewHolder() {
        super(null);
    }
}
