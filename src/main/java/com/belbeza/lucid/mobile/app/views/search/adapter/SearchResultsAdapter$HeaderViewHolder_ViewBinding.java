/*
 * Copies three required text views from the inflated search header layout into the fields of a
 * SearchResultsAdapter.HeaderViewHolder. A view id that is absent or has the wrong type fails with
 * a message naming the field.
 */
package com.belbeza.lucid.mobile.app.views.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

/**
 * ButterKnife-create Binder
 */
public class SearchResultsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * All lookups run once, in the constructor, against the source view handed over by the holder.
     */
    public SearchResultsAdapter$HeaderViewHolder_ViewBinding(com.belbeza.lucid.mobile.app.views.search.adapter.SearchResultsAdapter.HeaderViewHolder target,
                                                             View source) {
        target.searchTerm = Utils.castView(Utils.findRequiredView(source, R.id.search_term, "field 'searchTerm'"),
                R.id.search_term, "field 'searchTerm'", TextView.class);
        target.skippedWords = Utils.castView(Utils.findRequiredView(source, R.id.skipped_words, "field 'skippedWords'"),
                R.id.skipped_words, "field 'skippedWords'", TextView.class);
        target.resultsCount = Utils.castView(Utils.findRequiredView(source, R.id.results_count, "field 'resultsCount'"),
                R.id.results_count, "field 'resultsCount'", TextView.class);
    }

    /**
     * Nothing is released here, so the holder keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
