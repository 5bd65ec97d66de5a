/*
 * Shows one bundled asset page in a WebView, with a toolbar, a scroll-to-top button and in-page
 * find, and decides where links from that page go. The inner WebViewClient passes page events and
 * link decisions to this activity's own methods. It serves asset URLs straight from AssetStore,
 * with a MIME type taken from the file extension, and can send other links to a browser.
 * shouldOverrideUrl turns "action:" URLs and asset paths into key starts or entity and feature
 * screens. lastPath is set as each page finishes, is saved across recreation and drives back
 * handling, while searchVisible keeps the FAB hidden.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.FeatureActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import assets.AssetStore;
import app.callback.EntityListener;
import app.callback.IntPairListener;
import app.callback.UrlOverrideListener;
import app.callback.WebViewListener;
import config.AppConfig;
import core.AppContext;
import handlers.ActionHandler;
import handlers.ScrollChangeHandler;
import handlers.SearchEditorActionHandler;
import handlers.SearchTextWatcher;
import handlers.ViewClickHandler;
import app.helpers.AssetUtils;
import app.helpers.UrlUtils;
import app.helpers.AppHelpers;
import app.helpers.ContentUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.ViewHelper;
import keys.IdentificationKey;
import app.ui.listeners.ActivityNavigator;
import app.ui.listeners.BundleUtils;
import app.ui.listeners.FindResultListener;
import logging.AppLog;
import tasks.StartKeyTask;
import text.StringUtils;
import web.GalleryInterface;

import widgets.FabScrollHandler;
import widgets.FindCallback;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

public class IntroContentActivity extends AppCompatActivity implements FindCallback, EntityListener, WebViewListener, UrlOverrideListener {

  public static final int DEFAULT_STATE = 0;

  @BindView(R.id.web_view)
  public WebView mWebView;

  @BindView(R.id.search_toolbar)
  public View mSearchToolbar;

  @BindView(R.id.toolbar) public Toolbar mToolbar;

  @BindView(R.id.fab) public FloatingActionButton mFab;

  @BindView(R.id.search_text) public EditText mSearchText;

  public String contentPath;
  /**
   * Set from "_from_intro"; shouldOverrideUrl handles "action:" URLs and switches keys by path
   * only when this is true.
   */
  public boolean fromIntro = false;
  public boolean searchEnabled = true;
  /**
   * While true, updateFabVisibility hides the FAB whatever it is asked.
   */
  public boolean searchVisible = false;
  /**
   * Asset path of the last finished page; stays null until a page finishes, unless restored from
   * saved state.
   */
  public String lastPath;
  /**
   * Last text given to findAllAsync, so findAll can skip repeat searches of the same text.
   */
  public String searchQuery;

  /**
   * Both callbacks go through updateFabVisibility, so the value they return is whether the FAB
   * really became visible (false while search is open).
   */
  public IntPairListener fabListener = new FabScrollHandler() {
    @Override
    public boolean showFab() {
      return updateFabVisibility(true);
    }

    @Override
    public boolean hideFab() {
      return updateFabVisibility(false);
    }
  };

  public class ContentWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

      AppLog.debug("shouldOverrideUrlLoading: %s", request.getUrl());
      String url = request.getUrl().toString();
      // The activity's own routing goes first; only links it declines and that are not assets go
      // to a browser, and only if configured; the rest get default WebView handling.
      if (shouldOverrideUrl(view, url)) {
        return true;
      } else if (!AssetUtils.isAssetUrl(url) && AppConfig.openLinksExternally()) {
        // open link in a browser
        final Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ViewHelper.tryStartActivity(IntroContentActivity.this, browseIntent);
        return true;
      } else {
        return super.shouldOverrideUrlLoading(view, request);
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      onPageLoadStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      onPageLoadFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

      AppLog.debug("shouldInterceptRequest: %s", request.getUrl());
      String url = request.getUrl().toString();

      // Only asset URLs whose file AssetStore has are answered here; anything else, or an
      // IOException while opening, falls through to the default, which returns null and lets the
      // WebView load the request itself.
      if (AssetUtils.isAssetUrl(url)) {
        String path = AssetUtils.stripAssetPrefix(url);
        AppLog.info("path: %s", path);

        // try to open from asset
        if (AssetStore.exists(path)) {

          InputStream stream = null;
          try {
            stream = AssetStore.open(path);
            String extension;
            if (path == null) {
              extension = null;
            } else {
              int index = ContentUtils.lastExtensionIndex(path);
              // The extension is the text after the index that ContentUtils.lastExtensionIndex returns.
              // A path without one yields an empty extension.
              extension = index != -1 ? path.substring(index + 1) : "";
            }
            // An empty or unknown extension gives a null MIME type; the open stream is handed to
            // the response rather than closed here, and no encoding is given.
            String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
            return new WebResourceResponse(mimeType, null, stream);
          } catch (IOException e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
          }
        }
      }

      return super.shouldInterceptRequest(view, request);
    }
  }

  /**
   * Returns true when the URL was handled here, so the WebView must not load it.
   */
  @Override
  public boolean shouldOverrideUrl(WebView view, String url) {
    AppLog.debug("shouldInterceptUrlLoading: %s", url);

    // "action:" is 7 characters and "startKey:" is 9, so "action:startKey:flies" opens key
    // "flies". Other actions return whatever ActionHandler returns. When fromIntro is false,
    // action URLs reach the final return false.
    if (url.startsWith("action:") && fromIntro) {
      String action = url.substring(7);
      if (action.startsWith("startKey:")) {
        String keyName = action.substring(9);
        openKey(keyName);
        return true;
      } else {
        return ActionHandler.handle(this, url);
      }
    }

    if (url.startsWith("file:///android_asset/")) {
      String path = url.substring(22).toLowerCase();
      AppLog.debug("path: %s", path);

      // try to switch keys if from intro
      // (a page at the top of the assets names no key)
      if (!path.startsWith(AppContext.getInstance().getKeyPath()) && fromIntro && path.contains("/")) {
        String keyName = path.substring(0, path.indexOf("/"));
        IdentificationKey key = AppContext.getInstance().findKey(keyName);
        if (key != null)
          AppContext.getInstance().setCurrentKey(key);
      }

      AppLog.debug("openFactSheetWithPath: %s", path);
      // Removes the prefix UrlUtils.textUrl gives for an empty name, so the fact-sheet lookups see
      // only the rest of the path.
      String prefix = UrlUtils.textUrl("");
      if (path.startsWith(prefix)) {
        path = path.substring(prefix.length());
      }

      // Entities are checked before features, so a path matching both opens the entity; -1 means
      // no match.
      int entityId = ImageGalleryHelper.getEntityIdByFactSheetPath(path);
      if (entityId != -1) {
        AppLog.debug("openEntity, entityId: %d", entityId);
        Intent intent = new Intent(this, EntityActivity.class);
        intent.putExtra("_item_id", entityId);
        startActivity(intent);
        if (ImageGalleryHelper.isAnalyticsEnabled()) {
          Bundle bundle = BundleUtils.createIntBundle("item_id", entityId);
          // Only positive ids get an item_name; id 0 is logged with item_id alone.
          if (entityId > 0) {
            bundle.putString("item_name", AppHelpers.getEntityName(entityId));
          }
          AppContext.getInstance().getAnalytics().logEvent("open_entity", bundle);
        }
        return true;
      }

      // A database error counts as no match; if several features share the path, the first is used
      // after a warning.
      int featureId;
      try {
        List<Integer> featureIds = AppHelpers.getDatabase().getFeatureDao().getFeatureIdsByFactSheetPath(path);
        if (UrlUtils.isNotEmpty(featureIds)) {
          if (featureIds.size() > 1) {
            AppLog.warn("multiple features with factsheet path: %s ", path);
          }
          featureId = featureIds.get(0);
        } else {
          featureId = -1;
        }
      } catch (SQLException e) {
        featureId = -1;
      }

      if (featureId != -1) {
        AppLog.debug("openFeature: %d", featureId);
        Intent intent = new Intent(this, FeatureActivity.class);
        intent.putExtra("_item_id", featureId);
        startActivity(intent);
        if (ImageGalleryHelper.isAnalyticsEnabled()) {
          Bundle bundle = BundleUtils.createIntBundle("item_id", featureId);
          if (featureId > 0) {
            bundle.putString("item_name", AppHelpers.getFeatureName(featureId));
          }
          AppContext.getInstance().getAnalytics().logEvent("open_feature", bundle);
        }
        return true;
      }
      // An asset page matching neither entity nor feature is loaded by the WebView itself; any key
      // switch above still holds.
      return false;
    }
    return false;
  }

  /**
   * A name with no key is only logged; otherwise a StartKeyTask runs on the key with an
   * ActivityNavigator as its listener.
   */
  public final void openKey(String keyName) {
    AppLog.debug("startKeyWithName: %s", keyName);
    IdentificationKey key = AppContext.getInstance().findKey(keyName);
    if (key == null)
      AppLog.warn("null key for name: %s", keyName);
    else {
      StartKeyTask task = new StartKeyTask(this);
      task.listener = new ActivityNavigator(this);
      task.execute(key);
    }
  }

  @Override
  public void onBackPressed() {
    // handleBack(false) may close search or step back in WebView history before the activity
    // itself is left.
    if (handleBack(false))
      return;

    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro_content);
    // Fills the @BindView fields; every view used below depends on this running first.
    ButterKnife.bind(this, getWindow().getDecorView());

    setSupportActionBar(mToolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }

    mWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background_color));
    mWebView.setWebViewClient(new ContentWebViewClient());
    if (AppConfig.isJavaScriptEnabled())
      mWebView.getSettings().setJavaScriptEnabled(true);
    if (AppConfig.isZoomEnabled()) {
      mWebView.getSettings().setSupportZoom(true);
      mWebView.getSettings().setBuiltInZoomControls(true);
      mWebView.getSettings().setDisplayZoomControls(false);
    }
    // When configured, page scripts can call a GalleryInterface under the name "gallery".
    if (AppConfig.getBoolean(R.bool.webview_enable_gallery)) {
      mWebView.addJavascriptInterface(new GalleryInterface(this), "gallery");
    }

    contentPath = getIntent().getStringExtra("_content_path");
    fromIntro = getIntent().getBooleanExtra("_from_intro", false);
    searchEnabled = getIntent().getBooleanExtra("_search_enabled", true);

    ViewTreeObserver.OnScrollChangedListener listener = new ScrollChangeHandler(this);
    mWebView.getViewTreeObserver().addOnScrollChangedListener(listener);

    mWebView.setFindListener(new FindResultListener(this));

    mFab.setOnClickListener(new ViewClickHandler(this, 0));
    // The FAB starts hidden; scrolling through ScrollChangeHandler can show it later.
    updateFabVisibility(false);

    // searchVisible is false at this point, so this hides the search toolbar and clears matches.
    setSearchVisible(searchVisible);
    mSearchToolbar.findViewById(R.id.prev_button).setOnClickListener(new ViewClickHandler(this, 1));
    mSearchToolbar.findViewById(R.id.next_button).setOnClickListener(new ViewClickHandler(this, 2));
    mSearchToolbar.findViewById(R.id.close_button).setOnClickListener(new ViewClickHandler(this, 3));

    mSearchText.setOnEditorActionListener(new SearchEditorActionHandler(this));
    mSearchText.addTextChangedListener(new SearchTextWatcher(this));

    String title = getIntent().getStringExtra("_title");
    // A null or empty title becomes "".
    setTitle(!StringUtils.isNotEmpty(title) ? "" : title);

    // After recreation the WebView history and lastPath are restored and contentPath is not loaded
    // again; on first creation a blank path loads nothing.
    if (savedInstanceState != null) {
      mWebView.restoreState(savedInstanceState);
      lastPath = savedInstanceState.getString("_last_path");
    }
    else {
      AppLog.info("contentPath: %s", contentPath);
      if (StringUtils.isNotBlank(contentPath)) {
        String url = "file:///android_asset/".concat(contentPath);
        mWebView.loadUrl(url);
      }
    }
  }

  @Override
  public void onViewClicked(View v) {
    // Dispatches by view id: FAB scrolls to top, close hides search, next and prev step through
    // matches.
    if (v.getId() == R.id.fab)
      mWebView.scrollTo(0, 0);
    else if (v.getId() == R.id.close_button) {
      setSearchVisible(false);
    }
    else if (v.getId() == R.id.next_button)
      findNext(true);
    else if (v.getId() == R.id.prev_button)
      findNext(false);
  }

  @Override
  public void findNext(boolean forwards) {
    AppLog.debug("findNext: %b", forwards);
    mWebView.findNext(forwards);
  }

  public void findAll(String text) {
    AppLog.debug("findAll: %s", text);

    // Same text as the last search is ignored; TextUtils.equals also treats two nulls as equal.
    if (!TextUtils.equals(text, searchQuery)) {
      searchQuery = text;
      mWebView.findAllAsync(text);
    }
  }

  public final boolean updateFabVisibility(boolean visible) {
    AppLog.debug("setFabVisible: %b", visible);

    visible = visible && !searchVisible; // _always_ hide if search is visible
    ViewHelper.setVisibleOrGone(mFab, visible);
    return visible;
  }

  public final void setSearchVisible(boolean visible) {
    AppLog.debug("setSearchVisible: %b", visible);
    // Opening focuses the field, toggles the keyboard and hides the step buttons and position each
    // time; closing clears matches and hides the keyboard.
    if (visible) {
      mSearchText.requestFocus();
      ViewHelper.toggleKeyboard(mSearchText);
      mSearchToolbar.findViewById(R.id.next_button).setVisibility(View.GONE);
      mSearchToolbar.findViewById(R.id.prev_button).setVisibility(View.GONE);
      mSearchToolbar.findViewById(R.id.position).setVisibility(View.GONE);
    }
    else {
      mWebView.clearMatches();
      ViewHelper.hideKeyboard(mSearchText);
    }
    mSearchToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);

    searchVisible = visible;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only request 2000 with RESULT_OK acts; an "_Action" like "startKey:flies" opens key "flies".
    // Null data gives "", which matches nothing.
    if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
      String action = data != null ? data.getStringExtra("_Action") : "";
      if (action.startsWith("startKey:")) {
        String keyName = action.substring(9);
        openKey(keyName);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (searchEnabled)
      getMenuInflater().inflate(R.menu.search_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    AppLog.debug("onOptionsItemSelected, itemId: %d", item.getItemId());

    if (item.getItemId() == R.id.action_search) {
      if (searchEnabled)
        setSearchVisible(!searchVisible);
      return true;
    }
    else if (item.getItemId() == android.R.id.home) {
      if (handleBack(true))
        return true;

      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Returns true when back was consumed. Search is closed first. Up (ignoreLastPath true) never
   * steps through history. Back returns false on the starting page, where lastPath starts with
   * contentPath; otherwise it steps back through WebView history if it can.
   */
  public final boolean handleBack(boolean ignoreLastPath) {
    if (searchEnabled && searchVisible) {
      setSearchVisible(false);
    }
    else if (ignoreLastPath) {
      return false;
    }
    // lastpath is original page, so just pass up
    else if (lastPath != null && lastPath.startsWith(contentPath)) {
      return false;
    }
    else if (mWebView.canGoBack()) {
      mWebView.goBack();
    }
    else
      return false;

    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Hides the FAB again on every resume.
    updateFabVisibility(false);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // WebView state and lastPath go into the bundle before super, and onCreate reads them back.
    mWebView.saveState(outState);
    if (lastPath != null)
      outState.putString("_last_path", lastPath);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onPageLoadStarted(WebView webView, String url, Bitmap favicon) {
    AppLog.debug("onPageLoadStarted: %s", url);
    updateFabVisibility(false);
  }

  @Override
  public void onPageLoadFinished(WebView webView, String url) {
    AppLog.debug("onPageFinished: %s", url);
    // lastPath is the finished URL without its asset prefix; the analytics screen becomes e.g.
    // "/content/keys/a.html".
    lastPath = AssetUtils.stripAssetPrefix(url);
    AppLog.debug("lastPath: %s", lastPath);
    setTitle(webView.getTitle());

    if (ImageGalleryHelper.isAnalyticsEnabled()) {
      String screenName = String.format("/content/%s", lastPath);
      AppContext.getInstance().getAnalytics().setCurrentScreen(screenName);
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    AppLog.debug("setTitle: %s", title);
    super.setTitle(title);
    // The toolbar keeps its previous title when the new one is empty.
    if (StringUtils.isNotEmpty(title))
      mToolbar.setTitle(title);
  }
}
