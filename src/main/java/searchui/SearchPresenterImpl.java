/*
 * Runs a search as an Rx chain. QueryTask loads the index rows and match builds the SearchResults,
 * both on the IO scheduler, and the view receives them on the main thread. The view's loading
 * indicator is switched on before the work and off after it. The CompositeDisposable in first and
 * the SearchResultsView in second must be set before search is called; adding the subscription to
 * the composite lets disposing it drop a pending search.
 */
package searchui;

import androidx.appcompat.widget.ObjectPair;

import com.belbeza.lucid.mobile.core.model.SearchIndex;

import core.AppContext;

import di.Providers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import logging.AppLog;

import pairs.TermMatch;

import presenter2.QueryTask;

import results.SearchResult;

import searchmodel.SearchRequest;
import searchmodel.SearchResults;

/**
 * Loads the search index off the main thread and matches the request's terms against it. A term
 * matches an index row when the row's word or stem starts with it, as for the suggestions.
 */
public class SearchPresenterImpl extends ObjectPair implements SearchPresenter {

    public SearchPresenterImpl() {
        super(4);
    }

    @SuppressWarnings("unchecked")
    public void search(final SearchRequest request) {
        ((SearchResultsView) second).showLoading(true);

        ((CompositeDisposable) first).add(Observable.fromCallable((Callable<Object>) new QueryTask(this))
                .map(rows -> match(request, (List<SearchIndex>) rows))
                .subscribeOn(Providers.ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    ((SearchResultsView) second).showLoading(false);
                    ((SearchResultsView) second).onSearchResults(results);
                }, error -> {
                    // On any failure the view still leaves the loading state and gets an empty
                    // result for the same query.
                    AppLog.error(error, "search: %s", error.getMessage());
                    ((SearchResultsView) second).showLoading(false);
                    ((SearchResultsView) second).onSearchResults(new SearchResults(request.query,
                            new ArrayList<>(), new ArrayList<>()));
                }));
    }

    /**
     * Terms that match no index row at all are skipped and do not count for "match all words".
     * Entities keep the order of their first matching index row unless sorted by match count.
     */
    public static SearchResults match(SearchRequest request, List<SearchIndex> rows) {
        List<String> terms = new ArrayList<>();
        // Splits on runs of anything but letters and digits, so 'Red-eyed fly' gives red, eyed and
        // fly. A leading separator yields an empty first piece, which the length check drops, and
        // repeats are dropped so each term keeps one index.
        for (String term : request.query.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (term.length() > 0 && !terms.contains(term)) {
                terms.add(term);
            }
        }

        // Null means no restriction to the remaining entities.
        Set<Integer> remaining = request.options.searchRemainingItems
                ? AppContext.getInstance().getKeyState().getRemainingIds() : null;

        // count per entity and term...
        Set<String> foundTerms = new HashSet<>();
        // Insertion order is the order of each entity's first matching row, which becomes the
        // result order.
        Map<Integer, int[]> counts = new LinkedHashMap<>();
        for (SearchIndex row : rows) {
            for (int i = 0; i < terms.size(); i++) {
                String term = terms.get(i);
                // Prefix test: the term 'fl' matches a row whose word is 'fly' or 'flies'.
                if (!row.getWord().startsWith(term) && !row.getStem().startsWith(term)) {
                    continue;
                }
                // Recorded before the remaining filter, so a term that matches only entities
                // outside that set is not skipped. It still counts for match all words, where it
                // then excludes every entity.
                foundTerms.add(term);
                if (remaining != null && !remaining.contains(row.getEntityId())) {
                    continue;
                }
                int[] entityCounts = counts.get(row.getEntityId());
                if (entityCounts == null) {
                    entityCounts = new int[terms.size()];
                    counts.put(row.getEntityId(), entityCounts);
                }
                // Counts add up across rows: rows 'fly' with count 3 and 'flies' with count 2 give
                // the term 'fl' a count of 5 for that entity. One row can add to several terms.
                entityCounts[i] += row.getCount();
            }
        }

        List<String> skippedTerms = new ArrayList<>();
        for (String term : terms) {
            if (!foundTerms.contains(term)) {
                skippedTerms.add(term);
            }
        }

        List<SearchResult> items = new ArrayList<>();
        for (Map.Entry<Integer, int[]> entry : counts.entrySet()) {
            SearchResult result = new SearchResult(entry.getKey());
            boolean hasAllTerms = true;
            for (int i = 0; i < terms.size(); i++) {
                int count = entry.getValue()[i];
                if (count > 0) {
                    result.termMatches.add(new TermMatch(terms.get(i), count));
                    result.totalMatches += count;
                } else if (foundTerms.contains(terms.get(i))) {
                    hasAllTerms = false;
                }
            }
            // With the terms red and wing, an entity matching only red is kept unless
            // matchAllWords is set.
            if (hasAllTerms || !request.options.matchAllWords) {
                items.add(result);
            }
        }

        if (request.options.sortResultCount) {
            // stable: equal counts keep index order...
            Collections.sort(items, (a, b) -> b.totalMatches - a.totalMatches);
        }

        return new SearchResults(request.query, skippedTerms, items);
    }
}
