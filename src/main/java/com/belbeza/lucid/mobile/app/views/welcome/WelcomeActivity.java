/*
 * Loads a page from the app's assets into a WebView. Continue opens MainActivity with
 * "_init_on_start" passed through, then fades and finishes, so Back does not return here.
 */
package com.belbeza.lucid.mobile.app.views.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import base.BaseActivity;

/**
 * Shows the welcome page (asset _content_path); continue opens the main screen.
 */
public class WelcomeActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_welcome);

    String contentPath = getIntent().getStringExtra("_content_path");
    WebView webView = findViewById(R.id.web_view);
    // "_content_path" is relative to the assets folder and must be set, since concat does not
    // accept null.
    webView.loadUrl("file:///android_asset/".concat(contentPath));

    findViewById(R.id.continue_button).setOnClickListener(view -> {
      Intent intent = new Intent(this, MainActivity.class);
      intent.putExtra("_init_on_start", getIntent().getBooleanExtra("_init_on_start", false));
      intent.putExtra("_welcome_on_start", false);
      intent.putExtra("_on_start", true);
      startActivity(intent);
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      finish();
    });
  }
}
