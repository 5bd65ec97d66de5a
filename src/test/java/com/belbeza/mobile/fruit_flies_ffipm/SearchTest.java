/*
 * Robolectric tests of SearchActivity and of the matching and suggestion code behind it, on the
 * fruit_flies key. openSearch loads the key, resolves the app's search action to SearchActivity
 * and builds it with window focus; submit sets a query and lets it run and draw; shownNames reads
 * the numbered names from the result rows currently laid out. The later tests call
 * SearchPresenterImpl.match directly on the search index rows and query the suggestion provider by
 * URI, so those rules are checked without the UI. Native graphics mode and the ShadowSearchables
 * shadow apply to every test in the class.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDao;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.views.search.SearchActivity;
import com.belbeza.lucid.mobile.core.model.SearchIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import config.AppConfig;
import core.AppContext;
import results.SearchResult;
import searchmodel.SearchOptions;
import searchmodel.SearchRequest;
import searchmodel.SearchResults;
import searchui.SearchPresenterImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search: suggestions while typing, results in pages, opening a result, the options, no match. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSearchables.class)
public class SearchTest {

    /** Opens search as the remaining list does: an intent with the app's search action. */
    private ActivityController<SearchActivity> openSearch() {
        TestSupport.startKey("fruit_flies");
        // The action is resolved through the package manager, which checks the manifest maps it to
        // SearchActivity; the intent is then pinned to that class for buildActivity.
        Intent intent = new Intent(AppConfig.getSearchAction());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(SearchActivity.class.getName(), info.activityInfo.name);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        // The suggestion popup of an AutoCompleteTextView opens only while its window has focus,
        // so focus is given here.
        controller.windowFocusChanged(true);
        TestSupport.settle();
        return controller;
    }

    private static void submit(SearchActivity activity, String query) {
        // Passing true submits the query, as the keyboard's search key would.
        activity.mSearchView.setQuery(query, true);
        TestSupport.settle();
        // frame follows settle so the RecyclerView lays out the new rows before they are read.
        TestSupport.frame();
    }

    /** The names of the result rows shown. */
    private static List<String> shownNames(SearchActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.mRecyclerView;
        // Only children currently laid out are read, so rows scrolled off screen are missed; rows
        // with another id, such as the one holding the count, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getId() == R.id.result_item) {
                names.add(TestSupport.text(row, R.id.item_name));
            }
        }
        return names;
    }

    @Test
    public void typingShowsSuggestionsFromTheIndexAndPickingOneSearches() {
        ActivityController<SearchActivity> controller = openSearch();
        SearchActivity activity = controller.get();
        AutoCompleteTextView text = activity.mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        text.requestFocus();
        // Two letters already bring up suggestions; the three shown all start with "Me".
        text.setText("me");
        TestSupport.settle();

        assertTrue(text.isPopupShowing());
        ListAdapter suggestions = text.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            Cursor row = (Cursor) suggestions.getItem(i);
            shown.add(row.getString(row.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        // Sorted so the check does not depend on the order the suggestions come in.
        Collections.sort(shown);
        assertEquals(Arrays.asList("Mediterranean", "Melon", "Mexican"), shown);

        // picking "Melon" sends the word to this singleTop screen, which searches it
        View popup = null;
        // The popup is the window the window manager holds besides the activity's decor view, so
        // the loop keeps the last such view.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            popup = window != activity.getWindow().getDecorView() ? window : popup;
        }
        TestSupport.tap(popup, "Melon");
        Intent picked = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, picked.getAction());
        assertEquals("melon", picked.getData().getLastPathSegment());
        // The picked intent is delivered to the same instance between pause and resume, the way a
        // new intent reaches a running activity.
        controller.pause().newIntent(picked).resume();
        TestSupport.settle();
        TestSupport.frame();

        // lastQuery holds the word as shown, "Melon", while the URI carries it in lower case.
        assertEquals("Melon", activity.lastQuery);
        assertEquals(Arrays.asList("1. Bactrocera cucurbitae"), shownNames(activity));
    }

    @Test
    public void submittingListsTheMatchesAndShowMoreAddsTheNextPage() throws Exception {
        // 60 more species with the word "spotted": more than one page of 50
        SearchIndexDao index = AppContext.getInstance().getDatabaseHelper().getSearchIndexDao();
        // Ids 101 to 160 give 60 new entities, each with one "spotted" index row that shares its
        // id.
        for (int id = 101; id <= 160; id++) {
            index.executeRaw("INSERT INTO entities (_id, entity_type, parent_id, name, has_images) VALUES (?, 0, -1, ?, 0)",
                    String.valueOf(id), "Species " + id);
            index.executeRaw("INSERT INTO search_index (_id, word, stem, entity_id, count) VALUES (?, 'spotted', 'spot', ?, 1)",
                    String.valueOf(id), String.valueOf(id));
        }
        SearchActivity activity = openSearch().get();

        submit(activity, "spotted");
        assertEquals("Results for \"spotted\"", TestSupport.text(activity.mRecyclerView, R.id.search_term));
        assertEquals("60 results", TestSupport.text(activity.mRecyclerView, R.id.results_count));
        // Only the first 50 are shown; the item count adds one header row and one show-more row.
        assertEquals(50, activity.resultsAdapter.visibleResultCount);
        assertEquals(1 + 50 + 1, activity.resultsAdapter.getItemCount());
        assertEquals("1. Species 101", shownNames(activity).get(0));

        // Position 51 is the show-more row, scrolled into view so findViewById can find its
        // button.
        activity.mRecyclerView.scrollToPosition(51);
        TestSupport.frame();
        activity.findViewById(R.id.show_more).performClick();
        TestSupport.frame();
        assertEquals(60, activity.resultsAdapter.visibleResultCount);
        // With all 60 shown the show-more row is gone: one header plus 60 results.
        assertEquals(1 + 60, activity.resultsAdapter.getItemCount());
        activity.mRecyclerView.scrollToPosition(60);
        TestSupport.frame();
        // Scrolling to position 60 lays out the last result, Species 160, numbered 60.
        assertTrue(shownNames(activity).contains("60. Species 160"));
    }

    @Test
    public void aResultOpensTheEntity() {
        SearchActivity activity = openSearch().get();
        submit(activity, "fruit");
        assertEquals(Arrays.asList("1. Bactrocera dorsalis", "2. Ceratitis capitata"), shownNames(activity));

        TestSupport.tap(activity.mRecyclerView, "2. Ceratitis capitata");

        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EntityPagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("_item_id", -1));
        // Besides the chosen entity, 3, the pager receives the ids of every result in the order
        // listed, and the query.
        assertEquals(Arrays.asList(1, 3), opened.getIntegerArrayListExtra("_item_ids"));
        assertEquals("fruit", opened.getStringExtra("_search_query"));
    }

    @Test
    public void theOptionsChangeTheResults() {
        SearchActivity activity = openSearch().get();
        submit(activity, "fruit fly");
        // By default "fruit fly" gives one result; tapping Match all words widens it to three, so
        // the tap turns that matching off.
        assertEquals(Arrays.asList("1. Bactrocera dorsalis"), shownNames(activity));

        activity.findViewById(R.id.options_button).performClick();
        TestSupport.settle();
        View menu = ((androidx.fragment.app.DialogFragment) TestSupport.fragment(activity, "_bottom_menu"))
                .getDialog().getWindow().getDecorView();
        TestSupport.tap(menu, "Match all words");
        TestSupport.frame();

        assertEquals(Arrays.asList("1. Bactrocera dorsalis", "2. Bactrocera cucurbitae", "3. Ceratitis capitata"),
                shownNames(activity));
        assertEquals("3 results", TestSupport.text(activity.mRecyclerView, R.id.results_count));

        // the options button closes the open menu
        activity.findViewById(R.id.options_button).performClick();
        TestSupport.settle();
        assertEquals(null, TestSupport.fragment(activity, "_bottom_menu"));
    }

    @Test
    public void aQueryMatchingNothingShowsTheEmptyResult() {
        SearchActivity activity = openSearch().get();
        submit(activity, "zebra");

        assertEquals("Results for \"zebra\"", TestSupport.text(activity.mRecyclerView, R.id.search_term));
        // The term with no index row is listed as not found, and the adapter is left with only its
        // header row.
        assertEquals("Not found: zebra", TestSupport.text(activity.mRecyclerView, R.id.skipped_words));
        assertEquals("0 results", TestSupport.text(activity.mRecyclerView, R.id.results_count));
        assertEquals(1, activity.resultsAdapter.getItemCount());
    }

    private static List<Integer> ids(SearchResults results) {
        List<Integer> ids = new ArrayList<>();
        for (SearchResult result : results.items) {
            ids.add(result.id);
        }
        return ids;
    }

    /**
     * The flags map in order to SearchOptions: all words, remaining only, sort by matches. The
     * rows are read from the DAO on each call, so rows inserted by a test are included.
     */
    private static SearchResults match(String query, boolean allWords, boolean remaining, boolean sort) throws Exception {
        List<SearchIndex> rows = AppContext.getInstance().getDatabaseHelper().getSearchIndexDao().getSearchIndices();
        return SearchPresenterImpl.match(new SearchRequest(query, new SearchOptions(allWords, remaining, sort)), rows);
    }

    @Test
    public void matchingRules() throws Exception {
        TestSupport.startKey("fruit_flies");
        // a term is a prefix of a word or of its stem, case aside; a repeated term counts once
        assertEquals(Arrays.asList(1), ids(match("ORIENT", true, false, false)));
        assertEquals(Arrays.asList(1, 2), ids(match("fli", true, false, false)));
        // Fly alone gives entity 1 two matches; if the repeated term were counted twice the total
        // would be 4.
        assertEquals(2, match("fly, FLY", true, false, false).items.get(0).totalMatches);
        // a term no row has is skipped and does not stop "match all words"
        SearchResults skipped = match("fruit zebra", true, false, false);
        assertEquals(Arrays.asList("zebra"), skipped.skippedTerms);
        // Entities 1 and 3 match fruit, and zebra, having no rows, does not exclude them.
        assertEquals(Arrays.asList(1, 3), ids(skipped));
        // each entity's matches per term, and their total
        SearchResult first = match("fruit fly", false, false, false).items.get(0);
        // The total is the sum of the per-term counts: 4 in all with fly's count at 2, which
        // leaves fruit at 2.
        assertEquals(4, first.totalMatches);
        assertEquals("fruit", first.termMatches.get(0).term);
        assertEquals(2, first.termMatches.get(1).count);

        // sorting by matches is stable; unsorted keeps the index order
        AppContext.getInstance().getDatabaseHelper().getSearchIndexDao()
                .executeRaw("INSERT INTO search_index (_id, word, stem, entity_id, count) VALUES (9, 'fly', 'fli', 4, 5)");
        assertEquals(Arrays.asList(1, 2, 4), ids(match("fly", true, false, false)));
        // Unsorted, entity 4 comes last as its row was added last; sorted, its 5 matches put it
        // first while 1 and 2 keep their order.
        assertEquals(Arrays.asList(4, 1, 2), ids(match("fly", true, false, true)));

        // "remaining only" leaves out the discarded entities: banded wings discard B. dorsalis
        AppContext.getInstance().getSession().selectState(20);
        // recalculate follows selectState so the session's remaining set reflects state 20 before
        // matching.
        AppContext.getInstance().getSession().recalculate();
        assertEquals(Arrays.asList(2, 4), ids(match("fly", true, true, false)));
        assertEquals(Arrays.asList(1, 2, 4), ids(match("fly", true, false, false)));
    }

    @Test
    public void suggestionRules() {
        TestSupport.startKey("fruit_flies");
        // a stem finds its word; the only suggestion equal to the typed text is left out
        assertEquals(Arrays.asList("Fly"), suggest("fli"));
        assertEquals(new ArrayList<String>(), suggest("fruit"));
        assertEquals(Arrays.asList("Fruit"), suggest("FR"));
    }

    private static List<String> suggest(String text) {
        Uri uri = Uri.parse("content://" + AppConfig.getString(R.string.search_authority) + "/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + text);
        List<String> words = new ArrayList<>();
        // try-with-resources closes the cursor once all rows have been read.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
        }
        return words;
    }
}
