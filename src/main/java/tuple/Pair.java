/*
 * An abstract two-value holder whose subclasses supply both elements as Objects.
 */
package tuple;

public abstract class Pair {
  public abstract Object getFirst();

  public abstract Object getSecond();
}
