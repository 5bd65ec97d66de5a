/*
 * Fills the five view fields of SearchActivity from a root view, the class ButterKnife.bind looks
 * up for the activity in onCreate. Each lookup fails with an error naming the field when the id is
 * absent or the view has another type.
 */
package com.belbeza.lucid.mobile.app.views.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * source is the view tree searched for each id, here the activity's decor view.
     */
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        target.mSearchToolbar = Utils.castView(Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbar'"), R.id.search_toolbar, "field 'mSearchToolbar'", ViewGroup.class);
        target.mSearchView = Utils.castView(Utils.findRequiredView(source, R.id.search_view, "field 'mSearchView'"), R.id.search_view, "field 'mSearchView'", SearchView.class);
        target.mBackButton = Utils.castView(Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton'"), R.id.back_button, "field 'mBackButton'", ImageButton.class);
        target.mOptionsButton = Utils.castView(Utils.findRequiredView(source, R.id.options_button, "field 'mOptionsButton'"), R.id.options_button, "field 'mOptionsButton'", ImageButton.class);
        target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    /**
     * unbind changes nothing; the fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
