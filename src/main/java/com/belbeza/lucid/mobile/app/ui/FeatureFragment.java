/*
 * Shows one feature record. onCreate reads the item id from the arguments, and onCreateView binds
 * the views and installs a WebViewClient. onActivityCreated then loads the feature from the
 * database and fills an optional image gallery, an optional title bar and a WebView holding the
 * feature's fact sheet. Link taps in the WebView go through WebClient: asset links go to
 * shouldOverrideUrl, which opens an EntityActivity or an IntroContentActivity, and other links
 * open in an external browser when that is enabled. After each page load, a search query passed in
 * the arguments is highlighted in the page by script.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callback.UrlOverrideListener;
import app.callback.WebViewListener;
import app.helpers.AssetUtils;
import app.helpers.AppHelpers;
import app.helpers.ContentUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.UrlUtils;
import app.helpers.ViewHelper;
import app.ui.listeners.BundleUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.sql.SQLException;
import java.util.List;

import base.BaseFragment;

import logging.AppLog;

import config.AppConfig;
import core.AppContext;

import resources.ResourceStrings;

/**
 * Acts as its own WebViewListener and UrlOverrideListener; the inner WebClient forwards its
 * WebView callbacks to these methods.
 */
public class FeatureFragment extends BaseFragment implements WebViewListener, UrlOverrideListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Fact-sheet path prefix, set in onCreate through UrlUtils.textUrl. shouldOverrideUrl strips
     * it from a content path before looking up an entity.
     */
    public String basePath;

    /**
     * Feature id read from the '_item_id' argument in onCreate, or -1 when it is absent.
     * onActivityCreated uses it to load the feature and its images.
     */
    public int itemId;

    /**
     * These view fields are filled by FeatureFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, so they are null before that.
     */
    @BindView(R.id.title_layout)
    public ViewGroup mTitleLayout;

    @BindView(R.id.name)
    public TextView mName;

    @BindView(R.id.web_view_layout)
    public ViewGroup mWebViewLayout;

    @BindView(R.id.web_view)
    public WebView mWebView;

    @BindView(R.id.gallery_container)
    public ViewGroup mGalleryContainer;

    /**
     * Every asset URL is consumed and returns true, whether it opens an activity or is dropped.
     * Non-asset URLs return false so the caller decides what to do.
     */
    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        AppLog.debug("shouldInterceptUrlLoading, url: %s", url);
        if((AssetUtils.isAssetUrl(url))){
            // Drops the first 22 characters of the URL to leave the asset content path.
            String contentPath = url.substring(22);
            // Only paths under basePath are tried as entity fact sheets. The remainder after
            // basePath is looked up, and -1 means no entity matches, so the link falls through to
            // the generic content handling below.
            if(contentPath.startsWith(basePath)){
                int entityId = ImageGalleryHelper.getEntityIdByFactSheetPath(contentPath.substring(basePath.length()));
                if(entityId != -1){
                    AppLog.debug("openEntity, entityId: %d", entityId);
                    Intent intent = new Intent(getActivity(), EntityActivity.class);
                    intent.putExtra("_item_id", entityId);
                    startActivity(intent);
                    // The analytics params always carry item_id. item_name is added only for
                    // positive ids, so an id of 0 is logged without a name.
                    if(ImageGalleryHelper.isAnalyticsEnabled()){
                        Bundle params = BundleUtils.createIntBundle("item_id", entityId);
                        if(entityId > 0){
                            String entityName = AppHelpers.getEntityName(entityId);
                            params.putString("item_name", entityName);
                        }
                        AppContext.getInstance().getAnalytics().logEvent("open_entity", params);
                    }
                    return true;
                }
            }
            // A missing asset is logged and still reported as handled, so the WebView does not try
            // to load it.
            if(!AssetUtils.isAssetPresent(contentPath)){
                AppLog.warn("invalid contentPath or does not exist: %s", contentPath);
                return true;
            }
            // Any other existing asset opens in IntroContentActivity with back navigation and an
            // empty title.
            Intent intent = new Intent(getActivity(), IntroContentActivity.class);
            intent.putExtra("_content_path", contentPath);
            intent.putExtra("_back_navigation", true);
            intent.putExtra("_title", "");
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onPageLoadFinished(WebView webView, String url) {
        AppLog.debug("onPageFinished: %s", url);
        // Runs only when the arguments carry '_search_query'. It runs after the page finishes
        // loading so the marking script can act on the loaded content.
        if(getArguments().containsKey("_search_query")){

            String searchQuery = getArguments().getString("_search_query");
            if(searchQuery != null){
                // Escape the query so it stays inside the JavaScript string literal.
                searchQuery = searchQuery.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
            }

            // Builds a call to the page's mark function on '.content' elements, splitting the
            // query into words and matching them exactly. For the query it's fine, the literal
            // becomes 'it\'s fine'.
            String onPageFinishedJS = "$('.content').mark('" +
                    searchQuery +
                    "'," +
                    " { 'separateWordSearch': true, 'accuracy': 'exactly' });";

            // The callback is null, so the script's result is not read.
            mWebView.evaluateJavascript(onPageFinishedJS, null);
        }
    }

    @Override
    public void onPageLoadStarted(WebView view, String url, Bitmap favicon) {
        AppLog.debug("onPageLoadStarted: %s", url);
    }

    /**
     * Routes WebView page and link events to the fragment; onCreateView installs it on mWebView.
     */
    public class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            FeatureFragment.this.onPageLoadStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.debug("shouldOverrideUrlLoading, url: %s", url);
            // Non-asset links open in an external browser when that is enabled; otherwise they
            // fall to the default handling below and load in the WebView. Asset links always end
            // here, because shouldOverrideUrl returns true for every asset URL.
            if(!AssetUtils.isAssetUrl(url)){
                if(AppConfig.isExternalBrowserEnabled()){
                    // Open link in external browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ViewHelper.tryStartActivity(getActivity(), intent);
                    return true;
                }
            } else if(shouldOverrideUrl(view, url)){
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            FeatureFragment.this.onPageLoadFinished(view, url);
        }
    }

    /**
     * Runs after onCreateView, so the bound views exist here; itemId was set earlier in onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            Feature feature = getDatabaseHelper().getFeatureDao().getFeature(itemId);
            Fragment fragment;
            AppLog.debug("feature: %s", feature);
            // Initialize the image gallery fragment, if there are images
            mGalleryContainer.setVisibility(View.GONE);
            // The gallery container stays hidden unless the feature_image_gallery flag is set and
            // at least one image exists. AppConfig then chooses between the grid and pager
            // layouts.
            if(ResourceStrings.getBoolean(R.bool.feature_image_gallery)){
                List<Image> images = ContentUtils.getFeatureImages(itemId);
                if(images.size() > 0){
                    if(AppConfig.isGridLayout()){
                        fragment = ImageGridFragment.newInstance(ContentUtils.toGalleryItems(images));
                    } else {
                        fragment = ImagePagerFragment.newInstance(ContentUtils.toGalleryItems(images));
                    }
                    // The gallery is added through the child fragment manager into the gallery
                    // container, so it lives and dies with this fragment.
                    AppHelpers.addFragment(getChildFragmentManager(), fragment, mGalleryContainer.getId());
                    mGalleryContainer.setVisibility(View.VISIBLE);
                }
            }
            // Initialize title bar.
            if(ResourceStrings.getBoolean(R.bool.feature_show_title)){
                // Reached only when the feature_show_title flag is set; otherwise the whole title
                // layout is hidden.
                mName.setText(feature.getName());
                mTitleLayout.setVisibility(View.VISIBLE);
            } else {
                mTitleLayout.setVisibility(View.GONE);
            }
            // Initialize WebView.
            if(feature.getHasFactSheet()){
                // The fact-sheet path goes through UrlUtils.textUrl and then becomes an asset URL,
                // the same kind of URL that shouldOverrideUrl later recognises. Features without a
                // fact sheet hide the WebView area instead.
                String contentFile = feature.getFactSheetPath();
                contentFile = UrlUtils.textUrl(contentFile);
                String assetUrl = AssetUtils.toAssetUrl(contentFile);
                mWebView.loadUrl(assetUrl);
                mWebViewLayout.setVisibility(View.VISIBLE);
            } else {
                mWebViewLayout.setVisibility(View.GONE);
            }
        } catch(SQLException e){
            // On a database error only a log entry is written. The gallery stays hidden and the
            // other views keep the state they have in the layout.
            AppLog.error(e, "exception: %s", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feature_fragment, container, false);
        // Binding must come before any use of mWebView, which is null until this call.
        ButterKnife.bind(this, view);
        mWebView.setHorizontalScrollBarEnabled(false);
        // JavaScript must be enabled for the search-highlighting script that onPageLoadFinished
        // runs.
        if(AppConfig.isJavaScriptEnabled()){
            // Enable JavaScript.
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
        }
        // Set WebViewClient so that the WebView handles local asset links.
        mWebView.setWebViewClient(new WebClient());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read the item id from the fragment arguments.
        Bundle arguments = getArguments();
        // Falls back to -1 when there are no arguments or no '_item_id' key.
        itemId = (arguments != null) ? arguments.getInt("_item_id", -1) : -1;
        basePath = "";
        // basePath goes through the same UrlUtils.textUrl conversion that onActivityCreated
        // applies to fact-sheet paths, so the prefix check in shouldOverrideUrl compares paths in
        // the same form.
        basePath = UrlUtils.textUrl(basePath);
    }
}
