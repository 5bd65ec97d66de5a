/*
 * Shows a swipeable full-screen gallery of the images passed in the launching intent, with a
 * position counter, an HTML caption and a close button. onCreate reads the images and the start
 * index and wires the ImagePagerAdapter, which pulls images back through getImageCount and
 * getImage and reports taps to onViewClicked. The pager has a wrap-around page at each end, so
 * onResume adds one to the start index when there are several images, and PageChangeListener jumps
 * off an end page once a swipe settles. Every selected page goes through showPosition, and the
 * current image and overlay state survive recreation through the saved instance state.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import adapter.ImagePagerAdapter;

import app.callback.EntityListener;

import core.AppContext;

import n5.ImageSource;

import app.helpers.ImageGalleryHelper;

import com.bumptech.glide.Glide;

import java.util.List;

import q5.ImageItem;

import text.StringUtils;

public class ImageGalleryActivity extends AppCompatActivity implements ImageSource<ImageItem>, EntityListener {

  private static final String TAG = "ImageGalleryActivity";

  public ViewPager viewPager;
  public ImagePagerAdapter adapter;

  public List<ImageItem> images;
  public int startIndex;
  public int htmlFlags;

  public TextView positionText;
  public TextView captionText;
  public View navigationLayout;
  public View captionLayout;

  /**
   * Image shown last; it starts at -1, so the first showPosition call always runs, whatever the
   * position.
   */
  public int currentPosition = -1;
  /**
   * Whether the navigation and caption overlays are faded out; image taps toggle it, and saved
   * state can set it before onResume applies it.
   */
  public boolean overlaysHidden;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Mode 1 selects the light layout; any other value, including the -1 default for a missing
    // extra, uses the standard one.
    final int mode = getIntent().getIntExtra("_gallery_mode", -1);
    final int layoutId = (mode == 1) ? R.layout.image_gallery_light : R.layout.image_gallery;
    setContentView(layoutId);

    // compact html mode
    htmlFlags = Html.FROM_HTML_MODE_COMPACT;

    images = getIntent().getParcelableArrayListExtra("_gallery_images");
    startIndex = getIntent().getIntExtra("_gallery_index", 0);

    viewPager = findViewById(R.id.view_pager);

    positionText = findViewById(R.id.position);
    captionText = findViewById(R.id.caption);
    navigationLayout = findViewById(R.id.navigation_layout);
    captionLayout = findViewById(R.id.caption_layout);

    adapter = new ImagePagerAdapter(this, Glide.with(this));
    adapter.imageSource = this;
    adapter.entityListener = this;

    viewPager.setAdapter(adapter);
    // Keeps three pages on each side of the current one alive, so nearby images stay loaded while
    // swiping.
    viewPager.setOffscreenPageLimit(3);
    viewPager.addOnPageChangeListener(new PageChangeListener());

    final ViewGroup closeButton = findViewById(R.id.close_container);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.d(TAG, "closeButton.onClick...");
        finish();
      }
    });

    // The caption stays hidden until showPosition finds a non-empty caption.
    captionLayout.setVisibility(View.GONE);
    overlaysHidden = false;
  }

  @Override
  public void onResume() {
    Log.d(TAG, "onResume...");
    super.onResume();

    // Pages sit one past their images when the wrap-around pages exist: with three images and
    // startIndex 2, the pager goes to page 3. An out-of-range index leaves the pager where it is.
    if (startIndex >= 0 && startIndex < getImageCount()) {
      int position = startIndex;
      if (adapter.getImageCount() > 1) {
        ++position;
      }

      viewPager.setCurrentItem(position);
    }

    // With a single image, page 0 is already current and selecting it fires no page change, so the
    // counter and caption are filled in directly.
    if (startIndex <= 0) {
      // show the first position directly
      showPosition(0);
    }

    // Reapplies the overlay state, which onRestoreInstanceState may have set.
    setOverlaysHidden(overlaysHidden);
  }

  @Override
  public int getImageCount() {
    return (images != null) ? images.size() : 0;
  }

  @Override
  public ImageItem getImage(int index) {
    return (images != null) ? images.get(index) : null;
  }

  public final void setOverlaysHidden(boolean hidden) {
    Log.d(TAG, "hideOverlays: " + hidden);
    overlaysHidden = hidden;

    // Only alpha is animated, over 300 ms; the overlay views keep their visibility.
    final float alpha = hidden ? 0.0f : 1.0f;
    navigationLayout.animate()
        .alpha(alpha)
        .setDuration(300)
    ;
    captionLayout.animate()
        .alpha(alpha)
        .setDuration(300)
    ;
  }

  @Override
  public void onViewClicked(View view) {
    if (view.getId() == R.id.image_view) {
      setOverlaysHidden(!overlaysHidden);
    }
  }

  public void showPosition(int position) {
    if (position == currentPosition) {
      return;
    }
    currentPosition = position;

    final int imageCount = getImageCount();
    // The counter is 1-based: position 0 of 3 images reads 1/3.
    positionText.setText(String.format("%s/%s", position + 1, imageCount));

    final String caption = imageCount > 0 ? getImage(position).caption : null;
    if (StringUtils.isNotEmpty(caption)) {
      Log.d(TAG, "caption: " + caption);
      // Above Android N the two-argument fromHtml with the compact flags is used; older releases
      // get the one-argument form.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
        captionText.setText(Html.fromHtml(caption, htmlFlags));
      }
      else {
        captionText.setText(Html.fromHtml(caption));
      }

      captionLayout.setVisibility(View.VISIBLE);
    }
    else {
      captionLayout.setVisibility(View.GONE);
    }

    if (ImageGalleryHelper.isAnalyticsEnabled()) {
      final Bundle bundle = new Bundle();
      bundle.putString("content_path", getImage(position).contentPath);

      AppContext.getInstance().getAnalytics().logEvent("view_image", bundle);
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle state) {
    super.onRestoreInstanceState(state);

    // Runs after onCreate and before onResume, so a restored index replaces the intent's start
    // index before onResume selects the page; -1 means nothing was saved.
    final int savedIndex = state.getInt("_gallery_index", -1);
    if (savedIndex != -1) {
      startIndex = savedIndex;
    }

    overlaysHidden = state.getBoolean("_hide_overlays", false);
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    final int currentItem = this.viewPager.getCurrentItem();
    // Stores the image index, not the pager page; onResume turns it back into a page.
    state.putInt("_gallery_index", this.adapter.toImagePosition(currentItem));
    state.putBoolean("_hide_overlays", overlaysHidden);

    super.onSaveInstanceState(state);
  }

  public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    /**
     * Last selected page and the previous scroll state, which the settle check compares against.
     */
    public int currentPage;
    public int scrollState;

    // scroll state changed: jump from the wrap-around pages back into range
    @Override
    public void onPageScrollStateChanged(int state) {
      // Jumps only when a settling scroll comes to rest, so the swap happens after the animation,
      // with no animation of its own. If getPageCount() returns 5, settling on page 0 moves to
      // page 3 and settling on page 4 moves to page 1.
      if (state == ViewPager.SCROLL_STATE_IDLE && ViewPager.SCROLL_STATE_SETTLING == this.scrollState) {
        final int end = adapter.getPageCount() - 1;
        if (currentPage == 0) {
          viewPager.setCurrentItem(end - 1, false);
        }
        else if (currentPage == end) {
          viewPager.setCurrentItem(1, false);
        }
      }

      scrollState = state;
    }

    // page selected
    @Override
    public void onPageSelected(int position) {
      currentPage = position;
      // A later resume returns to the image shown last, not to the one the gallery opened on.
      startIndex = adapter.toImagePosition(position);
      showPosition(adapter.toImagePosition(position));
    }
  }
}
