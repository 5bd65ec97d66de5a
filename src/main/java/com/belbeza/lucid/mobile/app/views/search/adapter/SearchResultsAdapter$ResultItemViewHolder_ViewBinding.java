/*
 * Fills a SearchResultsAdapter.ResultItemViewHolder from its row layout: two text views for the
 * name and the match summary, the image container and the image view. Each is found by id and cast
 * to the declared type, and a missing or mistyped view fails with the field name in the message.
 */
package com.belbeza.lucid.mobile.app.views.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

/**
 * ButterKnife-create Binder
 */
public class SearchResultsAdapter$ResultItemViewHolder_ViewBinding implements Unbinder {
    public SearchResultsAdapter$ResultItemViewHolder_ViewBinding(com.belbeza.lucid.mobile.app.views.search.adapter.SearchResultsAdapter.ResultItemViewHolder target,
                                                                 View source) {
        target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"),
                R.id.item_name, "field 'itemName'", TextView.class);
        target.matchCount = Utils.castView(Utils.findRequiredView(source, R.id.match_count, "field 'matchCount'"),
                R.id.match_count, "field 'matchCount'", TextView.class);
        // The container is typed as a ViewGroup so that the adapter can hide the whole image area,
        // not just the image.
        target.imageLayout = Utils.castView(Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout'"),
                R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
        target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view, "field 'imageView'"),
                R.id.image_view, "field 'imageView'", ImageView.class);
    }

    /**
     * Unbind is empty, so the bound references stay on the holder.
     */
    @Override
    public void unbind() {
    }
}
