/*
 * A search's outcome: the query as given, the terms no index row matched, and the matching
 * entities in display order.
 */
package searchmodel;

import java.util.List;

import results.SearchResult;

public class SearchResults {
    public final String query;
    public final List<String> skippedTerms;
    public final List<SearchResult> items;

    public SearchResults(String query, List<String> skippedTerms, List<SearchResult> items) {
        this.query = query;
        this.skippedTerms = skippedTerms;
        this.items = items;
    }
}
