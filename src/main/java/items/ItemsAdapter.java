/*
 * Base RecyclerView adapter that holds the listener subclasses report row clicks to.
 */
package items;

import androidx.recyclerview.widget.RecyclerView;

import itemclick.ItemClickListener;

public abstract class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemClickListener itemClickListener;
}
