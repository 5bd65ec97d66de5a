/*
 * Fills the fragment's three bound view fields from the inflated layout, looking each one up by id
 * and casting it to its declared type. A required view that is missing makes the lookup fail.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class RemainingFragment_ViewBinding implements Unbinder {

    /**
     * Field names in the messages only label errors from a failed lookup or cast.
     */
    public RemainingFragment_ViewBinding(RemainingFragment fragment, View view) {
        fragment.mFilterView = Utils.castView(
                Utils.findRequiredView(view, R.id.filter_view,"field 'mFilterView'"),
                R.id.filter_view,"field 'mFilterView'", ViewGroup.class);

        fragment.mRecyclerView = Utils.castView(
                Utils.findRequiredView(view, R.id.recycler_view, "field 'mRecyclerView'"),
                R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

        fragment.mButtonToolbar = Utils.castView(
                Utils.findRequiredView(view, R.id.button_toolbar, "field 'mButtonToolbar'"),
                R.id.button_toolbar, "field 'mButtonToolbar'", ViewGroup.class);
    }

    @Override
    public void unbind() {
    }

}
