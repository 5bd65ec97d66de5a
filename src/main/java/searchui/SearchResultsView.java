package searchui;

import base.BaseView;

import searchmodel.SearchResults;

/**
 * The search screen as its presenter sees it.
 */
public interface SearchResultsView extends BaseView {
    void showLoading(boolean active);

    void onSearchResults(SearchResults searchResults);
}
