/*
 * Integer and Boolean pair kept as Objects; selection events carry an id and long-press flag in
 * it.
 */
package util.pair;

import tuple.Pair;

public class IntBoolPair extends Pair {
  public final Object first, second;

  public IntBoolPair( Integer first, Boolean second ) {
    this.first = first;
    this.second = second;
  }

  @Override
  public Object getFirst() {
    return first;
  }

  @Override
  public Object getSecond() {
    return second;
  }
}
