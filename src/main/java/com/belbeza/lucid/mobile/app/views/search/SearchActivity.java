/*
 * Hosts a search screen: a query typed into the SearchView or carried by an ACTION_SEARCH or
 * ACTION_VIEW intent is stored in lastQuery, and onResume submits it again. searchQuerySubmit
 * clears the results adapter and sends a SearchRequest built from the query and three option flags
 * to the presenter, which answers through onSearchResults. Results are shown fifty at a time, and
 * tapping one opens a single entity screen or a pager over every result id. The options button
 * toggles a bottom-sheet menu whose toggles change the flags and rerun lastQuery, and the flags
 * and lastQuery survive recreation through the saved state bundle.
 */
package com.belbeza.lucid.mobile.app.views.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ObjectPair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.AppContext;
import config.AppConfig;

import base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import menuactions.MenuListener;

import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.search.adapter.SearchResultsAdapter;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import decorations.SpacingItemDecoration;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.ui.listeners.ListUtils;

import com.bumptech.glide.Glide;

import app.callback.EntityListener;

import logging.AppLog;

import java.util.ArrayList;
import java.util.List;

import menuitems.MenuItemBase;
import menuitems.MenuTitleItem;
import menuitems.ToggleMenuItem;

import resources.ResourceStrings;

import results.SearchResult;
import searchmodel.SearchOptions;
import searchmodel.SearchRequest;
import searchmodel.SearchResults;

import searchui.IndexedClickListener;
import searchui.SearchPresenter;
import searchui.SearchPresenterImpl;
import searchui.SearchQueryListener;
import searchui.SearchResultsView;

import text.StringUtils;

import app.helpers.ContentUtils;
import app.helpers.ViewHelper;

public class SearchActivity extends BaseActivity implements SearchResultsView, MenuListener,
                                                            EntityListener {

    public static final int DEFAULT_INDEX = 0;

    // bindings...
    @BindView(R.id.search_toolbar)        public ViewGroup        mSearchToolbar;
    @BindView(R.id.search_view)           public SearchView       mSearchView;
    @BindView(R.id.back_button)           public ImageButton      mBackButton;
    @BindView(R.id.options_button)        public ImageButton      mOptionsButton;
    @BindView(R.id.recycler_view)         public RecyclerView     mRecyclerView;

    public SearchPresenter presenter;
    public SearchResultsAdapter resultsAdapter;

    // bundle...
    public String lastQuery;

    /**
     * These defaults come from app config; onCreate replaces them with saved values after
     * recreation, onMenuItemSelected changes them, and onSaveInstanceState writes them out under
     * the same keys.
     */
    public boolean matchAllWords = AppConfig.getBoolean(R.bool.search_match_all_words);
    public boolean searchRemainingItems = AppConfig.getBoolean(R.bool.search_search_remaining_items);
    public boolean sortResultCount = AppConfig.getBoolean(R.bool.search_sort_result_count);

    @Override
    public void onViewClicked(View view) {
        AppLog.debug("onViewClicked...");

        // result item clicked...
        if (view.getId() == R.id.result_item) {
            // hideKeyboard needs a View, so when no view has focus a new View built on this
            // activity is passed instead.
            View focusedView = getCurrentFocus();
            if (focusedView == null) {
                focusedView = new View(this);
            }

            ViewHelper.hideKeyboard(focusedView);

            // The entity id travels on the clicked view as a tag under R.id.item_id and is passed
            // on as the "_item_id" extra.
            int itemId = ViewHelper.getTagInt(view, R.id.item_id);
            AppLog.debug("openEntityViewer: %d", itemId);

            if (AppConfig.isPagerEnabled()) {
                // entity pager...
                ArrayList<Integer> itemIds = new ArrayList<>();
                // The loop runs to getResultCount, not visibleResultCount, so the pager gets every
                // result id in adapter order, including results not yet shown; with 120 results
                // and 50 visible, all 120 ids are sent.
                for (int i=0; i<resultsAdapter.getResultCount(); i++) {
                    SearchResult resultItem = resultsAdapter.getItem(i);
                    itemIds.add(resultItem.id);
                }

                Intent intent = new Intent(this, EntityPagerActivity.class);
                intent.putExtra("_item_id", itemId);
                intent.putIntegerArrayListExtra("_item_ids", itemIds);

                // highlighting lastQuery...
                if (AppConfig.getBoolean(R.bool.search_highlight_results)) {
                    // The query is lowercased for highlighting, and a null or empty lastQuery is
                    // sent as an empty string so the extra is always present when highlighting is
                    // on.
                    String searchQuery = StringUtils.isNotEmpty(lastQuery)
                            ? lastQuery.toLowerCase()
                            : "";
                    AppLog.debug("highlighting query: %s", searchQuery);
                    intent.putExtra("_search_query", searchQuery);
                }

                startActivity(intent);

            } else {
                Intent intent = new Intent(this, EntityActivity.class);
                intent.putExtra("_item_id", itemId);

                // highlighting lastQuery...
                if (AppConfig.getBoolean(R.bool.search_highlight_results)) {
                    String searchQuery = StringUtils.isNotEmpty(lastQuery)
                            ? lastQuery.toLowerCase()
                            : "";
                    AppLog.debug("highlighting query: %s", searchQuery);
                    intent.putExtra("_search_query", searchQuery);
                }

                startActivity(intent);
            }

        // show more results...
        } else if (view.getId() == R.id.show_more) {
            // Each tap shows up to 50 more rows, capped at the total: with 120 results and 50
            // visible, the next tap gives 100, the one after gives min(150, 120) = 120.
            int resultCount = resultsAdapter.getResultCount();
            int showCount = resultsAdapter.visibleResultCount + 50;
            resultsAdapter.visibleResultCount = showCount < resultCount ? showCount : resultCount;
            resultsAdapter.notifyDataSetChanged();

        } else if (view.getId() == R.id.back_button) {
            AppLog.debug("onViewClicked: back_button");
            onBackPressed();

        } else if (view.getId() == R.id.options_button) {
            AppLog.debug("onViewClicked: options_button");
            // Focus and the keyboard are cleared before the sheet appears or closes.
            focusSearchView(false);

            // The "_bottom_menu" tag is the same one passed to show() below, so a second tap finds
            // the open sheet and dismisses it instead of opening another.
            boolean isOptionsMenuActive = (getSupportFragmentManager()
                    .findFragmentByTag("_bottom_menu") != null);

            if (isOptionsMenuActive) {
                // hide options menu...
                Fragment bottomSheetFragment = getSupportFragmentManager()
                        .findFragmentByTag("_bottom_menu");
                if (bottomSheetFragment != null) {
                    ((AppCompatDialogFragment) bottomSheetFragment).dismiss();
                }
            } else {
                // show options menu...
                ArrayList<MenuItemBase> menuItems = ListUtils.newLoggedList("showOptionsMenu....", new Object[0]);

                MenuTitleItem title = new MenuTitleItem(getString(R.string.search_options));
                menuItems.add(title);

                ToggleMenuItem matchAllWordsItem = new ToggleMenuItem(R.id.menu_item_search_all_words);
                matchAllWordsItem.checked = matchAllWords;
                matchAllWordsItem.title = getString(R.string.search_menu_all_words);
                matchAllWordsItem.hint = getString(R.string.search_menu_all_words_hint);
                menuItems.add(matchAllWordsItem);

                // The remaining-items toggle is offered only when the database holds entities,
                // matching searchQuerySubmit, which forces that option off otherwise.
                if (hasSearchableEntities()) {
                    ToggleMenuItem searchRemainingItem = new ToggleMenuItem(R.id.menu_item_search_remaining_items);
                    searchRemainingItem.checked = searchRemainingItems;
                    searchRemainingItem.title = getString(R.string.search_menu_remaining_items);
                    searchRemainingItem.hint = getString(R.string.search_menu_remaining_items_hint);
                    menuItems.add(searchRemainingItem);
                }

                ToggleMenuItem sortResultCountItem = new ToggleMenuItem(R.id.menu_item_sort_result_count);
                sortResultCountItem.checked = sortResultCount;
                sortResultCountItem.title = getString(R.string.search_menu_sort_results);
                sortResultCountItem.hint = getString(R.string.search_menu_sort_results_hint);
                menuItems.add(sortResultCountItem);

                Bundle args = new Bundle();
                // The menu items are handed to MenuFragment through its arguments under
                // "_menu_items".
                args.putParcelableArrayList("_menu_items", menuItems);

                MenuFragment bottomSheetFragment = new MenuFragment();
                bottomSheetFragment.setArguments(args);
                bottomSheetFragment.show(getSupportFragmentManager(), "_bottom_menu");
            }
        }
    }

    /**
     * Option item selected...
     */

    @Override
    public void onMenuItemSelected(int index, MenuItemBase menuItem) {
        AppLog.debug("onMenuItemSelected: %d", index);

        // item selected...
        boolean updated = false;

        // toggle menu item...
        if (menuItem.type == 3) {
            ToggleMenuItem toggleItem = (ToggleMenuItem) menuItem;
            if (toggleItem.id == R.id.menu_item_search_all_words) {
                // Each branch sets updated only when the checked state differs from the stored
                // flag, so choosing the same value again does not rerun the search.
                if (matchAllWords == toggleItem.checked) {
                    updated = false;
                } else {
                    matchAllWords = toggleItem.checked;
                    updated = true;
                } // updated...

            } else if (toggleItem.id == R.id.menu_item_search_remaining_items) {
                if (searchRemainingItems == toggleItem.checked) {
                    updated = false;
                } else {
                    searchRemainingItems = toggleItem.checked;
                    updated = true;
                } // updated...

            } else if (toggleItem.id == R.id.menu_item_sort_result_count) {
                if (sortResultCount == toggleItem.checked) {
                    updated = false;
                } else {
                    sortResultCount = toggleItem.checked;
                    updated = true;
                } // updated...
            }
        }

        if (updated) {
            // The last query is rerun with fromUser false, so the search view's focus is left as
            // it is; if lastQuery is empty, searchQuerySubmit only clears the list.
            searchQuerySubmit(lastQuery, false);
        }
    }

    /**
     * Override default activity creation w/saved instance state...
     *
     * @param savedInstanceState bundle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // configure activity content...
        setContentView(R.layout.activity_search_new);

        // bind views...
        ButterKnife.bind(this, getWindow().getDecorView());

        // create presenter...
        SearchPresenterImpl searchPresenter = new SearchPresenterImpl();
        presenter = searchPresenter;
        // The view is attached before any search can be submitted, since results come back through
        // onSearchResults on this activity.
        searchPresenter.attachView(this);

        // create adapter...
        resultsAdapter = new SearchResultsAdapter(this, Glide.with(this));
        resultsAdapter.listener = this;

        // setup recycler view...
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(this,
                ResourceStrings.getDimen(R.dimen.padding_normal),
                ResourceStrings.getDimen(R.dimen.padding_normal)));

        mRecyclerView.setAdapter(resultsAdapter);

        // restore saved instance state...
        if (savedInstanceState != null) {
            // Each flag falls back to its config default when the key is absent; handleIntent runs
            // after this restore, so a search or view intent replaces the restored lastQuery.
            lastQuery = savedInstanceState.getString("_last_query");
            matchAllWords = savedInstanceState.getBoolean("_match_all_words",
                                    AppConfig.getBoolean(R.bool.search_match_all_words));
            searchRemainingItems = savedInstanceState.getBoolean("_search_remaining_items",
                                    AppConfig.getBoolean(R.bool.search_search_remaining_items));
            sortResultCount = savedInstanceState.getBoolean("_sort_result_count",
                                    AppConfig.getBoolean(R.bool.search_sort_result_count));
        }

        // create search view...
        setupSearchView();

        // back and menu buttons...
        mBackButton.setOnClickListener(new IndexedClickListener(this, 0));
        mOptionsButton.setOnClickListener(new IndexedClickListener(this, 1));

        // handle incoming intent...
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.debug("onNewIntent: %s", intent);

        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("onResume...");

        // set back last query...
        if (StringUtils.isNotEmpty(lastQuery)) {
            // Passing true submits the query through the listener set in setupSearchView, so each
            // resume, including a return from an entity screen, reruns the last search.
            mSearchView.setQuery(lastQuery, true);
        }
    }

    /**
     * Destroy presenter...
     */

    @Override
    public void onDestroy () {
        ((ObjectPair) presenter).detachView();
        super.onDestroy();
    }

    /**
     * Save instance state...
     *
     * @param outState bundle
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save last query...
        outState.putString("_last_query", lastQuery);
        outState.putBoolean("_match_all_words", matchAllWords);
        outState.putBoolean("_search_remaining_items", searchRemainingItems);
        outState.putBoolean("_sort_result_count", sortResultCount);
    }

    /**
     * Show/hide loading progress...
     *
     * @param active status
     */

    @Override
    public void showLoading(boolean active) {
        // Only logs; no progress indicator is changed.
        AppLog.debug("showLoading: %b", active);
    }

    /**
     * Send search query to presenter...
     *
     * @param query to submit
     * @param fromUser search request
     */

    public final void searchQuerySubmit(String query, boolean fromUser) {
        AppLog.debug("searchQuerySubmit: %s", query);

        try {
            // clear search results...
            resultsAdapter.searchTerm = null;
            resultsAdapter.skippedTerms = null;
            resultsAdapter.results.clear();
            resultsAdapter.visibleResultCount = 0;
            resultsAdapter.notifyDataSetChanged();

            if (StringUtils.isNotEmpty(query)) {
                // remaining items option only applies when there are searchable entities...
                boolean searchRemainingItems = hasSearchableEntities()
                        ? this.searchRemainingItems : false;

                // create search request and submit...
                SearchRequest searchRequest = new SearchRequest(query.trim(),
                        new SearchOptions(matchAllWords, searchRemainingItems, sortResultCount));

                ((SearchPresenterImpl) presenter).search(searchRequest);
            }

        } finally {
            // Being in finally, the search view loses focus and the keyboard closes for a user
            // submit even if building or sending the request throws.
            if (fromUser) {
                // close search view...
                focusSearchView(false);
            }
        }
    }

    /**
     * Search results retrieved from presenter...
     *
     * @param searchResults from presenter
     */

    @Override
    public void onSearchResults(SearchResults searchResults) {
        AppLog.debug("onSearchResults: %s", searchResults);

        // lastQuery takes the query as returned with the results, so later reruns, highlighting
        // and saved state use that text.
        lastQuery = searchResults.query;
        resultsAdapter.searchTerm = searchResults.query;
        resultsAdapter.skippedTerms = searchResults.skippedTerms;
        List<SearchResult> items = searchResults.items;
        resultsAdapter.results.clear();
        resultsAdapter.results.addAll(items);
        int resultCount = resultsAdapter.getResultCount();
        // The first page shows at most 50 rows: 30 results show all 30, 200 results show 50 until
        // show_more is tapped.
        resultsAdapter.visibleResultCount = 50 < resultCount ? 50 : resultCount;
        resultsAdapter.notifyDataSetChanged();
    }

    /**
     * Handle search intent...
     *
     * @param intent to handle
     */

    public final void handleIntent(Intent intent) {
        AppLog.debug("handleIntent, action: %s", intent.getAction());

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            AppLog.debug("search, query: %s", query);
            // Stored as lastQuery, which the search view runs on resume.
            lastQuery = query;

        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // The last path segment of the data Uri, passed through ContentUtils.capitalize,
            // becomes the query.
            String query = intent.getData().getLastPathSegment();
            AppLog.debug("view, query: %s", query);

            lastQuery = ContentUtils.capitalize(query);
        }
    }

    //--- configure search view and parameters...

    private void setupSearchView() {
        AppLog.debug("setupSearchView...");

        // attach searchable info...
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchable info for this activity's own component is attached to the SearchView.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // configure search view...
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(R.string.hint_search));
        mSearchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // The flags are ORed into the current options, adding a search action key and keeping the
        // editor out of extract and fullscreen mode.
        mSearchView.setImeOptions(mSearchView.getImeOptions() |
                EditorInfo.IME_ACTION_SEARCH |
                EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                EditorInfo.IME_FLAG_NO_FULLSCREEN);

        // handle query submit..
        mSearchView.setOnQueryTextListener(new SearchQueryListener(this));

        // search text update text colours...
        EditText text = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (text != null) {
            text.setTextColor(getResources().getColor(R.color.textColorPrimary));
            text.setHintTextColor(getResources().getColor(R.color.textColorSecondary));
        }
    }

    // focus on search view...

    public final void focusSearchView(boolean focus) {
        AppLog.debug("focusSearchView: %b", focus);

        // true asks for focus and toggles the keyboard; false clears focus, hides the close button
        // and hides the keyboard.
        if (focus) {
            mSearchView.requestFocus();
            ViewHelper.toggleKeyboard(mSearchView);
        } else {
            mSearchView.clearFocus();
            setCloseButtonVisible(false);
            ViewHelper.hideKeyboard(mSearchView);
        }
    }

    // is items available to search...

    public final boolean hasSearchableEntities() {
        // The database count is queried on every call, so the answer follows the current contents.
        return AppContext.getInstance().getDatabase().countEntities() > 0;
    }

    // set close button visibility...

    public final void setCloseButtonVisible(boolean visible) {
        ImageView closeButton = mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (closeButton != null) {
            // GONE rather than INVISIBLE, so the hidden close button takes no space in the search
            // view.
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
