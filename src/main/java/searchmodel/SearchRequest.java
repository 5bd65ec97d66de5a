/*
 * Pairs the raw query text with the options for matching it.
 */
package searchmodel;

public class SearchRequest {
    public final String query;
    public final SearchOptions options;

    public SearchRequest(String query, SearchOptions options) {
        this.query = query;
        this.options = options;
    }
}
