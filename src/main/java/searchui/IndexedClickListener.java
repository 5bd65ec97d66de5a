package searchui;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.search.SearchActivity;

/**
 * Passes a toolbar button click to the search screen, which tells the buttons apart by view id.
 */
public class IndexedClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final int index;

    public IndexedClickListener(SearchActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        activity.onViewClicked(view);
    }
}
