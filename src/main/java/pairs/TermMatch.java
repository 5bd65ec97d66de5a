package pairs;

/**
 * A matched search term and how often it matched.
 */
public class TermMatch {
  public final Object term;
  public final int count;

  public TermMatch( String term, int count ) {
    this.term = term;
    this.count = count;
  }
}
