/*
 * Shows a list of ImageItem objects one per page in a ViewPager, with a text label showing the
 * current position. It serves as the pager adapter's image source and selection listener, and
 * selecting a page opens the image gallery at that position. The list is loaded from arguments,
 * replaced by saved state after recreation, and saved again in onSaveInstanceState. The label is
 * updated by PageChangeListener on each page change and once more in onResume.
 */
package com.belbeza.lucid.mobile.app.views.images.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import n5.ImageSelectionListener;
import n5.ImageSource;
import q5.ImageItem;
import r5.ImagePagerAdapter;
import app.helpers.ImageGalleryHelper;

public class ImagePagerFragment extends Fragment implements ImageSource, ImageSelectionListener {

    /* Fragment Overrides */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The list may still be null here if the key is absent. The null check in
            // onActivityCreated covers that case.
            mImages = args.getParcelableArrayList(EXTRA_IMAGES);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mImages = savedInstanceState.getParcelableArrayList(EXTRA_IMAGES);
        }

        if (mImages == null) {
            mImages = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_pager_fragment, container, false);
        ButterKnife.bind(this, v);

        ImagePagerAdapter adapter = new ImagePagerAdapter(getContext(), Glide.with(this));
        adapter.mImageSource = this;
        adapter.mSelectionListener = this;

        // Created here rather than in the field declaration because onResume calls it directly,
        // which requires the view to have been built first.
        mPageListener = new PageChangeListener();
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so swiping to a neighbour finds it
        // already built.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(mPageListener);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_IMAGES, mImages);
    }

    @Override
    public void onResume() {
        super.onResume();

        /* Refresh the position label for the current page */
        mPageListener.onPageSelected(mViewPager.getCurrentItem());
    }

    /* Page Properties */

    public ArrayList<ImageItem> mImages;

    public PageChangeListener mPageListener;

    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @BindView(R.id.text_view)
    public TextView mTextView;

    /* Page Parameters Utility */

    static final String EXTRA_IMAGES = "_images";

    public static ImagePagerFragment newInstance(List<ImageItem> images) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because the bundle only stores ArrayList values.
        args.putParcelableArrayList(EXTRA_IMAGES, new ArrayList<ImageItem>(images));
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /* ImageSource Interface */

    @Override
    public int getImageCount() {
        if (mImages != null) {
            return mImages.size();
        }
        return 0;
    }

    @Override
    public Object getImage(int position) {
        // Returns null when there is no list or when the position is at or past its end.
        if (mImages != null && position < mImages.size()) {
            return mImages.get(position);
        }
        return null;
    }

    /* Selection Listener Interface */

    @Override
    public void onImageSelected(int position) {
        // Passes the whole list so the gallery opens on the selected image.
        ImageGalleryHelper.startImageGallery(getContext(), mImages, -1, position);
    }

    /* Page Change Listener */

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Reads mImages.size() without a null check, so it relies on onActivityCreated having
         * replaced a null list with an empty one.
         */
        @Override
        public void onPageSelected(int position) {
            String pagerFormat = getResources().getString(R.string.pager_position);
            // The label shows a 1-based position: page index 2 of a 5-image list passes 3 and 5 to
            // the pager_position format.
            String pagerText = String.format(pagerFormat, position + 1, mImages.size());
            mTextView.setText(pagerText);
        }
    }
}
