package decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces list rows: spacing on both sides, vertical space below every row and above the first.
 * Rows of view type 1 (child rows) are also indented on the left.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int indent;
    public final int vertical;

    public SpacingItemDecoration(Context context, int spacing, int vertical) {
        this(context, spacing, 0, vertical);
    }

    public SpacingItemDecoration(Context context, int spacing, int indent, int vertical) {
        this.spacing = spacing;
        this.indent = indent;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        int left = spacing;
        // A row being removed has no position.
        if (position != RecyclerView.NO_POSITION && parent.getAdapter().getItemViewType(position) == 1) {
            left += indent;
        }

        outRect.set(left, position == 0 ? vertical : 0, spacing, vertical);
    }
}
