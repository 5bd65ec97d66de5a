/*
 * Hosts the detail screen for one state, chosen by the _item_id intent extra. On first creation it
 * adds either a web content fragment for the state's fact sheet or a StateFragment, and it sets
 * the action bar title; onResume reports the screen to analytics. Asset links from the web content
 * open in IntroContentActivity. Back and up presses are offered to the hosted fragment first
 * through consumeBackPressed.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import base.BaseActivity;

import app.callback.Enableable;
import app.callback.UrlOverrideListener;

import config.AppConfig;
import core.AppContext;

import app.helpers.AppHelpers;
import app.helpers.ImageGalleryHelper;
import app.helpers.AssetUtils;
import app.helpers.UrlUtils;

import logging.AppLog;

import text.StringUtils;

import web.WebContentFragment;

import java.sql.SQLException;

public class StateActivity extends BaseActivity implements UrlOverrideListener {
  public final String TAG = StateActivity.class.getSimpleName();

  /**
   * -1 when the intent has no _item_id.
   */
  public int itemId;

  public int featureId;
  public String title;
  public boolean backNavigationEnabled = true;

  //region Life Cycle
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_state);
    itemId = getIntent().getIntExtra("_item_id", -1);

    try {
      // A failed lookup leaves featureId at its default of 0.
      featureId = BaseActivity.getDatabaseHelper().getStateDao().getFeatureId(itemId);
    } catch (SQLException e) {
    }

    // On recreation the fragment manager restores the fragment itself; adding another here would
    // stack a second copy.
    if(savedInstanceState == null) {

      String textUrl;

      try {
        final State state = BaseActivity.getDatabaseHelper().getStateDao().getState(itemId);
        if (state.getHasFactSheet()) {
          textUrl = UrlUtils.textUrl(state.getFactSheetPath());
        }
        else {
          textUrl = null;
        }
      } catch (SQLException e) {
        Log.e(TAG, "Exception: " + e.getMessage(), e);
        textUrl = null;
      }

      Fragment fragment;

      // Web content is used only when the state_webview flag is set and a fact sheet URL was
      // found; a failed query yields a null URL and so the native StateFragment.
      if(AppConfig.getBoolean(R.bool.state_webview) && StringUtils.isNotEmpty(textUrl)) {

        fragment = WebContentFragment.newInstance(textUrl);
      }
      else {

        final Bundle args = new Bundle();
        args.putInt("_item_id", itemId);

        fragment = new StateFragment();
        fragment.setArguments(args);
      }

      final FragmentManager manager = getSupportFragmentManager();
      final FragmentTransaction fragmentTransaction = manager.beginTransaction();
      fragmentTransaction.add(R.id.fragment_container, fragment);
      fragmentTransaction.commit();
    }

    final ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);


    // An empty or missing _title falls back to the feature name.
    title = getIntent().getExtras().getString("_title");
    if (StringUtils.isEmpty(title)) {
      title = AppHelpers.getFeatureName(featureId);
    }
    actionBar.setTitle(title);

  }

  @Override
  public void onResume() {
    super.onResume();
    if(!ImageGalleryHelper.isAnalyticsEnabled()) return;

    final String featureName = AppHelpers.getFeatureName(featureId);
    final String stateName = AppHelpers.getStateName(itemId);

    // Builds, for example, /feature/<feature slug>/state/<state slug> from the names looked up by
    // id.
    final String screenName = String.format("/feature/%s/state/%s", AppHelpers.toSlug(featureName), AppHelpers.toSlug(stateName));

    AppContext.getInstance().getAnalytics().setCurrentScreen(screenName);
  }
  //endregion

  //region WebViewListeners
  @Override
  public boolean shouldOverrideUrl(WebView view, String url) {
    AppLog.debug("shouldInterceptUrlLoading: %s", url);

    if(url.startsWith("file:///android_asset/")) {
      // convert the URL to a asset contentPath
      final String contentPath = url.substring(22);

      if(!AssetUtils.isAssetPresent(contentPath)) {
        Log.w(TAG, "invalid contentPath or does not exist: " + contentPath);
      }
      else {
        final Intent intent = new Intent(this, IntroContentActivity.class);
        intent.putExtra("_content_path", contentPath);
        intent.putExtra("_back_navigation", true);
        intent.putExtra("_title", "");

        startActivity(intent);
      }

      return true;
    }

    return false;
  }
  //endregion

  //region Navigation
  @Override
  public void onBackPressed() {
    if (consumeBackPressed()) return;

    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    Log.d(TAG, "onOptionsItemSelected, itemId: " + itemId);

    switch (itemId) {
      case android.R.id.home:

        // Up behaves like back: the fragment gets the first chance, otherwise the activity closes.
        if (consumeBackPressed()) return true;

        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * True only when back navigation is enabled and the fragment in the container implements
   * Enableable and reports isEnabled(); callers then skip the default back handling. Any other
   * fragment, or none, gives false.
   */
  public final boolean consumeBackPressed() {
    if (backNavigationEnabled) {
      final FragmentManager manager = getSupportFragmentManager();
      final Fragment fragment = manager.findFragmentById(R.id.fragment_container);
      if (fragment instanceof Enableable) {
        if (((Enableable) fragment).isEnabled()) return true;
      }
    }

    return false;
  }
  //endregion
}
