/*
 * Binds an ImageSource to a RecyclerView grid and loads each cell's image by its content path
 * through ImageLoader, using the Glide RequestManager given at construction. The source, listener
 * and page size are set on the public fields afterwards. getItemCount and binding both read the
 * source, so it must be set before the grid lays out.
 */
package p5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import images.ImageLoader;
import n5.ImageSelectionListener;
import n5.ImageSource;
import q5.ImageItem;

/**
 * Grid cells for the images of an ImageSource. A tap reports the cell position to the selection
 * listener.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context mContext;
    public final RequestManager mRequestManager;

    public ImageSource mImageSource;
    public ImageSelectionListener mSelectionListener;
    // Cells in one screenful (columns x rows): the grid shows at most that many.
    public int mPageSize;

    public ImageGridAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    @Override
    public int getItemCount() {
        // With 30 images and a page size of 12 there are 12 cells; the page size starts at 0, so
        // nothing shows until it is set.
        return Math.min(mImageSource.getImageCount(), mPageSize);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_item, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a recycled cell reports the item it now
                // shows.
                mSelectionListener.onImageSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The source must return ImageItem objects for this cast to succeed.
        ImageItem image = (ImageItem) mImageSource.getImage(position);
        ImageLoader.load(mRequestManager, (ImageView) holder.itemView, image.contentPath, new RequestOptions());
    }
}
