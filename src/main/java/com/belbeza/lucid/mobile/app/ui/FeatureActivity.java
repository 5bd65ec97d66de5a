/*
 * Shows one feature, chosen by the _item_id extra, inside fragment_container, either as its web
 * fact sheet or as a FeatureFragment. onCreate picks the fragment from the feature's database row
 * and a config flag, then sets up Up navigation and the title. Asset urls passed to
 * shouldOverrideUrl open in IntroContentActivity. Back and Up both call isBackHandledByFragment
 * first, so an enabled fragment keeps the activity open.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.helpers.AppHelpers;
import app.helpers.AssetUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.UrlUtils;

import app.callback.Enableable;
import app.callback.UrlOverrideListener;

import app.ui.listeners.BundleUtils;

import config.AppConfig;
import core.AppContext;

import text.StringUtils;

import base.BaseActivity;
import logging.AppLog;

import web.WebContentFragment;

import java.sql.SQLException;

@SuppressLint("DefaultLocale")
public class FeatureActivity extends BaseActivity implements UrlOverrideListener {

    /**
     * -1 when the intent has no _item_id.
     */
    public int itemId;
    public String title;
    /**
     * Starts true; when false, back and Up always leave the screen.
     */
    public boolean backHandlingEnabled = true;

//  Callbacks
//  ---------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // While the fragment is an enabled Enableable, the back press is swallowed and the
        // activity does nothing else.
        if (isBackHandledByFragment()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature);

        // process intent parameters
        itemId = getIntent().getIntExtra("_item_id", -1);

        // After recreation the FragmentManager restores the existing fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {

            // attempt to get filepath to factSheet
            String filePath = null;

            // If the query throws, filePath stays null and FeatureFragment is shown.
            try {
                Feature feature = BaseActivity.getDatabaseHelper().getFeatureDao().getFeature(itemId);
                if (feature.getHasFactSheet()) {
                    filePath = UrlUtils.textUrl(feature.getFactSheetPath());
                }
            } catch (SQLException exception) {
                AppLog.error(exception, "Exception: %s", exception.getMessage());
            }

            // select fragment based on config and factsheet availability
            Fragment fragment;

            // The web fact sheet needs both the feature_webview flag and a non-empty path; with
            // the flag on but no fact sheet, FeatureFragment is shown.
            if (AppConfig.getBoolean(R.bool.feature_webview) && StringUtils.isNotEmpty(filePath)) {
                fragment = WebContentFragment.newInstance(filePath);
            } else {
                Bundle arguments = BundleUtils.createIntBundle("_item_id", itemId);
                fragment = new FeatureFragment();
                fragment.setArguments(arguments);
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }

        // configure action-bar (toolbar)
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // set title
        title = getIntent().getStringExtra("_title");
        // Without a _title extra, the feature's own name is used.
        if (StringUtils.isEmpty(title)) {
            title = AppHelpers.getFeatureName(itemId);
        }
        actionBar.setTitle(title);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        AppLog.debug("shouldInterceptUrlLoading, url: %s", url);

        final String urlPrefix = "file:///android_asset/";

        // Every asset url is consumed, opened or just logged when missing; other urls return false
        // so the WebView loads them.
        if (url.startsWith(urlPrefix)) {
            String contentPath = url.substring(urlPrefix.length());
            if (!AssetUtils.isAssetPresent(contentPath)) {
                AppLog.warn("invalid contentPath or does not exist: %s", contentPath);
            } else {
                Intent intent = new Intent(this, IntroContentActivity.class);
                intent.putExtra("_content_path", contentPath);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");
                startActivity(intent);
            }
            return true;
        }
        return false;
    }

//  Helpers
//  ---------------------------------------------------------------------------------------------

    public final boolean isBackHandledByFragment() {
        // Only reports the state; the caller decides to stop the back or Up action.
        if (backHandlingEnabled) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof Enableable) {
                if (((Enableable) fragment).isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up follows the same rule as back, but ends with finish instead of the default back
            // handling.
            if (isBackHandledByFragment()) {
                return true;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ImageGalleryHelper.isAnalyticsEnabled()) {
            // The screen name is /feature/ followed by the slug of the feature's name.
            String screenName = String.format("/feature/%s", AppHelpers.toSlug(AppHelpers.getFeatureName(itemId)));
            AppContext.getInstance().getAnalytics().setCurrentScreen(screenName);
        }
    }
}
