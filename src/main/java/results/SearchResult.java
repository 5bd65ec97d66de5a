package results;

import java.util.ArrayList;
import java.util.List;

import pairs.TermMatch;

/**
 * One matching entity: each query term it matched with its count, and the sum of those counts.
 */
public class SearchResult {
    public int id;
    public List<TermMatch> termMatches = new ArrayList<>();
    public int totalMatches;

    public SearchResult(int id) {
        this.id = id;
    }
}
