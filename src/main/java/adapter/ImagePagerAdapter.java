/*
 * Supplies ViewPager pages that each show one image from imageSource, so the gallery can wrap
 * around. getPageCount adds two extra pages when there are several images, and toImagePosition
 * maps those extra pages back onto the last and first images. instantiateItem inflates an
 * ImageView, loads the image through ImageLoader with the shared RequestManager, and passes clicks
 * on to entityListener. imageSource must be set before the pager asks for a count or a page.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.EntityListener;
import images.ImageLoader;
import n5.ImageSource;
import q5.ImageItem;

/**
 * Gallery pages with wrap-around: with more than one image, page 0 repeats the last image and the
 * page after the last repeats the first, e.g. 3 images give 5 pages: 2, 0, 1, 2, 0.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public final Context context;
    public final RequestManager requestManager;

    public ImageSource<ImageItem> imageSource;
    public EntityListener entityListener;

    public ImagePagerAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public int getImageCount() {
        return imageSource.getImageCount();
    }

    public int getPageCount() {
        final int n = getImageCount();
        return (n > 1) ? n + 2 : n;
    }

    /**
     * Example with 3 images: page 0 gives image 2, page 4 gives image 0, and pages 1 to 3 give
     * images 0 to 2. With zero or one image, page and image positions are the same.
     */
    public int toImagePosition(int page) {
        final int n = getImageCount();
        if (n <= 1) {
            return page;
        }
        if (page == 0) {
            return n - 1;
        }
        if (page == n + 1) {
            return 0;
        }
        return page - 1;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated with attachToRoot false and added by hand below, so the returned
        // object is the view itself, which is what isViewFromObject compares against.
        final ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.image_pager_item, container, false);
        ImageItem image = imageSource.getImage(toImagePosition(position));
        ImageLoader.load(requestManager, imageView, image.contentPath, new RequestOptions());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entityListener.onViewClicked(imageView);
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
        return view == object;
    }
}
