/*
 * Shows one state from the database: an optional image gallery, an optional title and the state's
 * fact sheet page in a WebView. onCreate reads the item id, onCreateView binds and configures the
 * WebView, and onActivityCreated loads the state and fills each part. ContentWebViewClient
 * forwards WebView callbacks to this fragment's listener methods. There asset links open an entity
 * screen or IntroContentActivity, and a _search_query argument is highlighted once a page finishes
 * loading.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import base.BaseFragment;

import app.callback.UrlOverrideListener;
import app.callback.WebViewListener;

import config.AppConfig;
import core.AppContext;

import app.helpers.AppHelpers;
import app.helpers.ImageGalleryHelper;
import app.helpers.AssetUtils;
import app.helpers.ContentUtils;
import app.helpers.UrlUtils;
import app.helpers.ViewHelper;

import logging.AppLog;

import resources.ResourceStrings;

import java.sql.SQLException;
import java.util.List;

public class StateFragment extends BaseFragment implements WebViewListener, UrlOverrideListener {

  @BindView(R.id.gallery_container)
  public ViewGroup mGalleryContainer;

  @BindView(R.id.title_layout)
  public ViewGroup mTitleLayout;

  @BindView(R.id.name)
  public TextView mName;

  @BindView(R.id.web_view_layout)
  public ViewGroup mWebViewLayout;

  @BindView(R.id.web_view)
  public WebView mWebView;

  public int itemId;
  /**
   * The prefix textUrl puts before any path; asset links that start with it are tried as entity
   * fact sheet links.
   */
  public String entityUrlPrefix;

  public StateFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Bundle arguments = getArguments();
    // Missing arguments or a missing _item_id give -1.
    itemId = arguments != null ? arguments.getInt("_item_id", -1) : -1;

    entityUrlPrefix = UrlUtils.textUrl("");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.state_fragment, parent, false);
    ButterKnife.bind(this, rootView);

    mWebView.setHorizontalScrollBarEnabled(false);

    // JavaScript is switched on only when configuration allows it; the search highlighting in
    // onPageLoadFinished needs it.
    if (AppConfig.isJavaScriptEnabled()) {
      mWebView.getSettings().setJavaScriptEnabled(true);
    }

    mWebView.setWebViewClient(new ContentWebViewClient());

    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    try {
      final State state = BaseFragment.getDatabaseHelper().getStateDao().getState(itemId);

      AppLog.debug("state: %s", state);

      // add images
      mGalleryContainer.setVisibility(View.GONE);
      // The gallery is shown only when the state_image_gallery flag is set and the state has at
      // least one image; useImageGrid picks a grid or a pager over the same items.
      if (ResourceStrings.getBoolean(R.bool.state_image_gallery)) {

        final List<Image> images = ContentUtils.getStateImages(itemId);
        final boolean hasImages = images.size() > 0;

        if (hasImages) {
          final Fragment fragment = (AppConfig.useImageGrid()) ?
              ImageGridFragment.newInstance(ContentUtils.toGalleryItems(images)) :
              ImagePagerFragment.newInstance(ContentUtils.toGalleryItems(images));
          // Added through the child fragment manager, so the gallery follows this fragment's
          // lifecycle.
          AppHelpers.addFragment(getChildFragmentManager(), fragment, mGalleryContainer.getId());

          mGalleryContainer.setVisibility(View.VISIBLE);
        }
      }

      // add title
      if (ResourceStrings.getBoolean(R.bool.state_show_title)) {
        mName.setText(state.getName());
        mTitleLayout.setVisibility(View.VISIBLE);
      }
      else {
        mTitleLayout.setVisibility(View.GONE);
      }

      // show content
      if (state.getHasFactSheet()) {
        // The fact sheet path goes through textUrl and then toAssetUrl before loading; without a
        // fact sheet the web view area is hidden.
        final String textUrl = UrlUtils.textUrl(state.getFactSheetPath());
        final String assetUrl = AssetUtils.toAssetUrl(textUrl);
        mWebView.loadUrl(assetUrl);
        mWebViewLayout.setVisibility(View.VISIBLE);
      }
      else {
        mWebViewLayout.setVisibility(View.GONE);
      }

    } catch (SQLException e) {
      AppLog.error(e, "exception: %s", e.getMessage());
    }
  }

  //region WebViewListeners
  @Override
  public void onPageLoadStarted(WebView view, final String url, Bitmap favicon) {
    AppLog.debug("onPageLoadStarted: %s", url);
  }

  @Override
  public boolean shouldOverrideUrl(WebView view, final String url) {
    AppLog.debug("shouldInterceptUrlLoading, url: %s", url);

    if(AssetUtils.isAssetUrl(url)) {
      // convert the URL to a asset contentPath
      final String contentPath = url.substring(22);

      // An entity link opens EntityActivity only when getEntityIdByFactSheetPath does not return -1. Otherwise
      // the path is handled as ordinary content below.
      if(contentPath.startsWith(entityUrlPrefix)) {
        // The rest of the path after the prefix is looked up as a fact sheet path.
        final String entityPath = contentPath.substring(entityUrlPrefix.length());
        final int entityId = ImageGalleryHelper.getEntityIdByFactSheetPath(entityPath);

        if (entityId != -1) {
          AppLog.debug("openEntity, entityId: %d", entityId);
          final Intent intent = new Intent(getActivity(), EntityActivity.class);
          intent.putExtra("_item_id", entityId);
          startActivity(intent);

          if (ImageGalleryHelper.isAnalyticsEnabled()) {
            final Bundle bundle = new Bundle();
            bundle.putInt("item_id", entityId);
            // item_name is added only for positive ids; an id of 0, or one below -1, is logged
            // without a name.
            if (entityId > 0) {
              bundle.putString("item_name", AppHelpers.getEntityName(entityId));
            }
            AppContext.getInstance().getAnalytics().logEvent("open_entity", bundle);
          }

          return true;
        }
      }

      // Returns true for every asset URL, present or not, so the WebView never navigates to an
      // asset page itself.
      if(!AssetUtils.isAssetPresent(contentPath)) {
        AppLog.warn("invalid contentPath or does not exist: %s", contentPath);
      }
      else {
        final Intent intent = new Intent(getActivity(), IntroContentActivity.class);
        intent.putExtra("_content_path", contentPath);
        intent.putExtra("_back_navigation", true);
        intent.putExtra("_title", "");

        startActivity(intent);
      }

      return true;
    }

    // Non-asset URLs are left to the caller.
    return false;
  }

  @Override
  public void onPageLoadFinished(WebView view, String url) {
    AppLog.debug("onPageFinished: %s", url);

    // getArguments() must be non-null here, which holds when the fragment was created with an
    // arguments bundle, as StateActivity does.
    if(getArguments().containsKey("_search_query")) {
      String query = getArguments().getString("_search_query");
      if (query != null) {
        // keep the query inside the script's string literal
        query = query.replace("\\", "\\\\").replace("'", "\\'");
      }
      // Backslashes are escaped before quotes so the quote escapes are not doubled: it's becomes
      // it\'s. The page must provide jQuery with a mark plugin, since the script calls
      // $('.content').mark.
      String js = "$('.content').mark('" + query + "', { 'separateWordSearch': true, 'accuracy': 'exactly' });";
      mWebView.evaluateJavascript(js, null);
    }
  }
  //endregion

  public class ContentWebViewClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
      onPageLoadStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
      AppLog.debug("shouldOverrideUrlLoading, url: %s", url);

      // Non-asset links open in another app only when openLinksExternally is set; otherwise the
      // default handling below lets the WebView load them. Asset links always stop here, since
      // shouldOverrideUrl returns true for every asset URL.
      if(!AssetUtils.isAssetUrl(url)) {
        if (AppConfig.openLinksExternally()) {
          // for external URLs show the in external app.
          final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          ViewHelper.tryStartActivity(getActivity(), intent);

          return true;
        }
      }
      else {
        if(shouldOverrideUrl(view, url)) return true;
      }

      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      onPageLoadFinished(view, url);
    }
  }
}
