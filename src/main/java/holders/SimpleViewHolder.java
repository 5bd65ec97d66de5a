package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder for rows that bind nothing after they are created.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
