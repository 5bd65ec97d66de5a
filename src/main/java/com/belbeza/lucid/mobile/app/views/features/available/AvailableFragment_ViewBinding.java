/*
 * Fills AvailableFragment's two bound views: the constructor finds filter_view and recycler_view
 * in the inflated view and casts each to its field's type; Utils.findRequiredView throws when
 * either is missing.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class AvailableFragment_ViewBinding
    implements Unbinder {

    public AvailableFragment_ViewBinding(
        AvailableFragment target, View source) {
        // Field 'mFilterView'
        target.mFilterView = Utils.castView(Utils.findRequiredView(source,
            R.id.filter_view, "field \'mFilterView\'"),
            R.id.filter_view, "field \'mFilterView\'", ViewGroup.class);

        // Field 'mRecyclerView'
        target.mRecyclerView = Utils.castView(Utils.findRequiredView(source,
            R.id.recycler_view, "field \'mRecyclerView\'"),
            R.id.recycler_view, "field \'mRecyclerView\'", RecyclerView.class);
    }

    /**
     * Leaves both fields set; nothing is cleared here.
     */
    @Override
    public void unbind() {
    }
}
