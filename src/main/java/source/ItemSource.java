/*
 * Gives positional access to a counted list of result items of type T.
 */
package source;

public interface ItemSource<T> {
  int getResultCount();

  T getItem(int position);
}
