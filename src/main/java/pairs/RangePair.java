package pairs;

/**
 * A matched search term and how often it matched.
 */
public class RangePair {
  public final Object term;
  public final int count;

  public RangePair( String term, int count ) {
    this.term = term;
    this.count = count;
  }
}
