/*
 * Hosts the intro page in a WebContentFragment and turns links on it into IntroContentActivity
 * screens or app actions. On first creation it adds the fragment for contentPath, which falls back
 * to the intro_path string resource. When downloads are enabled, it shows a confirm dialog under
 * request code 3000 until one answer is recorded, and onDataReady handles that answer. pageLoaded,
 * set once any page finishes, lets onResume reload the page.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.DataListener;
import app.callback.UrlOverrideListener;
import app.callback.WebViewListener;
import app.helpers.AssetUtils;
import app.helpers.ImageGalleryHelper;

import strings.Strings;
import text.StringUtils;
import dialogs.ConfirmDialog;
import settings.SettingsStore;
import config.AppConfig;
import core.AppContext;
import handlers.ActionHandler;
import logging.AppLog;
import web.WebContentFragment;

import java.io.Serializable;

public class IntroHomeActivity extends AppCompatActivity implements DataListener, WebViewListener, UrlOverrideListener {

  public boolean reloadOnResume = true;

  public String contentPath;
  public boolean pageLoaded = false;

  public IntroHomeActivity() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro_home);

    contentPath = getIntent().getStringExtra("_content_path");
    if (StringUtils.isEmpty(contentPath))
      contentPath = getResources().getString(R.string.intro_path);

    AppLog.debug("mContentPath: " + contentPath);

    // Only on first creation; after recreation the fragment manager brings back the fragment
    // already added.
    if (savedInstanceState == null) {
      WebContentFragment frag = WebContentFragment.newInstance(contentPath);
      FragmentManager manager = getSupportFragmentManager();
      FragmentTransaction fragTransaction = manager.beginTransaction();
      fragTransaction.add(R.id.fragment_container, frag);
      fragTransaction.commit();
    }

    if (AppConfig.isDownloadsEnabled()) {
      SettingsStore store = SettingsStore.getInstance();
      // The flag is written by onDataReady, so the dialog stops appearing after one answer.
      if (store.getPreferences().getBoolean("hide_downloads_message", false))
        AppLog.info("downloads message hidden...");
      else {
        AppLog.debug("showDownloadsMessage...");
        ConfirmDialog dialog = ConfirmDialog.newInstance(3000, getString(R.string.confirm_downloads_message));
        dialog.getArguments().putBoolean("_cancelable", false);
        dialog.getArguments().putString("_message_2", getString(R.string.confirm_downloads_message_2));
        dialog.getArguments().putString("_positive_text", getString(R.string.button_download_now));
        dialog.getArguments().putString("_negative_text", getString(R.string.button_later));
        dialog.show(getSupportFragmentManager(), "_confirm_dialog");
      }
    }
  }

  @Override
  public void onResume() {
    AppLog.debug("onResume...");
    super.onResume();

    // No reload until a first page has finished, and none if the container holds no fragment.
    if (reloadOnResume && pageLoaded) {
      WebContentFragment fragment = (WebContentFragment) getSupportFragmentManager().
              findFragmentById(R.id.fragment_container);
      if (fragment != null) {
        AppLog.debug("reloading page to clear focus...");
        fragment.webView.reload();
      }
    }
  }

  @Override
  public void onDataReady(int requestCode, int resultCode, Serializable data) {
    AppLog.debug("onDialogResult, request: %d, result: %d", requestCode, resultCode);

    // Any result for 3000, cancel included, sets the flag; only RESULT_OK also runs the downloads
    // action. commit writes the flag at once.
    if (requestCode == 3000) {
      if (resultCode == Activity.RESULT_OK)
        ActionHandler.handle(this, "action:downloads");

      SharedPreferences.Editor editor = SettingsStore.getInstance().getPreferences().edit();
      editor.putBoolean("hide_downloads_message", true);
      editor.commit();
    }
  }

  @Override
  public boolean shouldOverrideUrl(WebView webView, String url) {
    AppLog.debug(Strings.concat("shouldInterceptUrlLoading, url: ", url));

    // Both home pages load in place. Other asset URLs open a new IntroContentActivity marked
    // _from_intro, which turns on action and key handling there. They return true even when the
    // asset is missing, so the WebView never navigates to them.
    if (url.endsWith("intro/home_2.html") || url.endsWith("intro/home.html")) {
      return false;
    }
    else if (url.startsWith("file:///android_asset/")) {
      String assetPath = url.substring(22);
      if (AssetUtils.isAssetPresent(assetPath)) {
        Intent intent = new Intent(this, IntroContentActivity.class);
        intent.putExtra("_content_path", assetPath);
        intent.putExtra("_title", "");
        intent.putExtra("_from_intro", true);
        startActivity(intent);
      } else {
        AppLog.warn(Strings.concat("invalid contentPath or does not exist: ", assetPath));
      }
      return true;
    }
    else if (url.startsWith("action:")) {
      return ActionHandler.handle(this, url);
    }

    return false;
  }

  @Override
  public void onPageLoadStarted(WebView webView, String url, Bitmap favicon) {
    AppLog.debug("onPageLoadStarted: %s", url);
  }

  @Override
  public void onPageLoadFinished(WebView webView, String url) {
    AppLog.debug("onPageLoadFinished: %s", url);
    pageLoaded = true;

    String path = AssetUtils.stripAssetPrefix(url);
    AppLog.info("path: %s", path);

    if (ImageGalleryHelper.isAnalyticsEnabled()) {
      String screenName = String.format("/content/%s", path);
      AppContext.getInstance().getAnalytics().setCurrentScreen(screenName);
    }
  }
}
