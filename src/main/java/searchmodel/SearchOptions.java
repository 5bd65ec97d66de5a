/*
 * Holds a search's three switches: require every found term, keep to remaining entities, and sort
 * by total match count.
 */
package searchmodel;

public class SearchOptions {
    public final boolean matchAllWords;
    public final boolean searchRemainingItems;
    public final boolean sortResultCount;

    public SearchOptions(boolean matchAllWords, boolean searchRemainingItems, boolean sortResultCount) {
        this.matchAllWords = matchAllWords;
        this.searchRemainingItems = searchRemainingItems;
        this.sortResultCount = sortResultCount;
    }
}
