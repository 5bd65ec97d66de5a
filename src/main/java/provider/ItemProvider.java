/*
 * Gives read access to a counted list of items by position.
 */
package provider;

public interface ItemProvider<T> {

    int size();

    T getItem(int position);
}
