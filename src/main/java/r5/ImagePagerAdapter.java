/*
 * Builds one ViewPager page per ImageSource entry: a freshly inflated ImageView, loaded by content
 * path through ImageLoader, added to the container and returned as its own key. The source and
 * listener are set on the public fields after construction. They must be in place before the pager
 * asks for the count or a page.
 */
package r5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import images.ImageLoader;
import n5.ImageSelectionListener;
import n5.ImageSource;
import q5.ImageItem;

/**
 * One page per image of an ImageSource. A tap reports the page position to the selection
 * listener.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public final Context mContext;
    public final RequestManager mRequestManager;

    public ImageSource mImageSource;
    public ImageSelectionListener mSelectionListener;

    public ImagePagerAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    @Override
    public int getCount() {
        return mImageSource.getImageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // No view is reused; each call inflates a new view, and the layout's root must be an
        // ImageView for this cast.
        ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.image_pager_item, container, false);
        ImageItem image = (ImageItem) mImageSource.getImage(position);
        ImageLoader.load(mRequestManager, imageView, image.contentPath, new RequestOptions());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the page was built.
                mSelectionListener.onImageSelected(position);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
