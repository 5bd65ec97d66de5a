package listeners;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.search.adapter.SearchResultsAdapter;

import app.callback.EntityListener;

/**
 * Passes result row clicks to the adapter's listener. The type only tells the row kinds apart.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final SearchResultsAdapter adapter;
    public final int type;

    @Override
    public final void onClick(View view) {
        EntityListener listener = adapter.listener;
        if (listener != null) {
            listener.onViewClicked(view);
        }
    }

    public ItemClickListener(SearchResultsAdapter adapter, int type) {
        this.adapter = adapter;
        this.type = type;
    }
}
