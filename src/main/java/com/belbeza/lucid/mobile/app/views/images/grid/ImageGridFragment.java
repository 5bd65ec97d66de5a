/*
 * Shows a list of ImageItem objects in a RecyclerView grid, acting as both the adapter's image
 * source and its selection listener. The list comes from the arguments set by newInstance, is
 * replaced by the saved copy after recreation, and is saved again in onSaveInstanceState.
 * Selecting a cell opens the image gallery at that position with the whole list. The column count
 * and the adapter's page size come from integer resources.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.util.ArrayList;
import java.util.List;

import n5.ImageSelectionListener;
import n5.ImageSource;
import p5.ImageGridAdapter;
import q5.ImageItem;
import com.bumptech.glide.Glide;
import app.helpers.ImageGalleryHelper;
import logging.AppLog;

public class ImageGridFragment extends Fragment implements ImageSource, ImageSelectionListener {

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

        // After recreation, the saved list takes precedence over the original arguments.
        if (savedInstanceState != null) {
            mImages = savedInstanceState.getParcelableArrayList(EXTRA_IMAGES);
        }

        // onCreateView runs before onActivityCreated, so the adapter can ask for images while
        // mImages is still null. getImageCount guards for that case by returning 0.
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        ButterKnife.bind(this, v);

        int columns = getResources().getInteger(R.integer.image_grid_number_columns);
        int rows = getResources().getInteger(R.integer.image_grid_number_rows);
        // One page is a full screen of cells, e.g. 3 columns by 4 rows gives a page size of 12;
        // the layout manager itself spans only the columns.
        int pageSize = columns * rows;
        mAdapter = new ImageGridAdapter(getContext(), Glide.with(this));
        // The adapter reads images and reports selections through this fragment, so it always sees
        // the current mImages list.
        mAdapter.mImageSource = this;
        mAdapter.mSelectionListener = this;
        mAdapter.mPageSize = pageSize;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        mRecyclerView.setAdapter(mAdapter);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_IMAGES, mImages);
    }

    /* Page Parameters */

    static final String EXTRA_IMAGES = "_images";

    /* Page Properties */

    public ArrayList<ImageItem> mImages;

    public ImageGridAdapter mAdapter;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    /* Page Parameters Utility */

    public static ImageGridFragment newInstance(List<ImageItem> images) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because the bundle only stores ArrayList values.
        // Later changes to the caller's list therefore do not reach the fragment.
        args.putParcelableArrayList(EXTRA_IMAGES, new ArrayList<ImageItem>(images));
        ImageGridFragment fragment = new ImageGridFragment();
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
    public ImageItem getImage(int position) {
        // Out-of-range positions such as -1, or 5 in a list of 5, return null instead of throwing.
        if (position >= 0 && position < getImageCount()) {
            return mImages.get(position);
        }
        return null;
    }

    /* Selection Listener Interface */

    @Override
    public void onImageSelected(int position) {
        AppLog.d("onImageSelected: %d", position);
        ImageItem image = getImage(position);
        if (image != null) {
            // The gallery receives the whole list with the tapped position, so it opens on that
            // image. A null item is logged and opens nothing.
            ImageGalleryHelper.startImageGallery(getContext(), mImages, -1, position);
        } else {
            AppLog.w("unexpected position or null image: %d", position);
        }
    }
}
