package searchui;

import androidx.appcompat.widget.SearchView;

import com.belbeza.lucid.mobile.app.views.search.SearchActivity;

/**
 * Hands a submitted query to the search screen; text changes are left to the SearchView.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchActivity activity;

    public SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.searchQuerySubmit(query, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
