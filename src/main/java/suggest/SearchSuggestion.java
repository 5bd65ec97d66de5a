/*
 * Holds one suggestion's text, which toString returns as it is.
 */
package suggest;

public class SearchSuggestion {
    public final String text;

    public SearchSuggestion(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
