/*
 * Receives the adapter position of the row the user clicked.
 */
package itemclick;

public interface ItemClickListener {

    void onItemClicked(int position);
}
