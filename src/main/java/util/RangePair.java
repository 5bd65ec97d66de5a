package util;

public class RangePair {
  public final Object first, second;

  /**
   * Built from two Doubles, the lower and upper bound, so readers cast first and second to Double.
   */
  public RangePair( Double first, Double second ) {
    this.first = first;
    this.second = second;
  }
}
