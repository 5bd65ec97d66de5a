/*
 * On accept, picks the next screen from AppConfig, fades over to it and finishes itself, so the
 * disclaimer is no longer on the back stack.
 */
package com.belbeza.lucid.mobile.app.views.disclaimer;

import android.content.Intent;
import android.os.Bundle;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import base.BaseActivity;

import config.AppConfig;

import logging.AppLog;

import text.StringUtils;

/**
 * Shows the disclaimer. Accepting it opens the next screen that the config enables, in this
 * order: intro, welcome, main. Back leaves without accepting.
 */
public class DisclaimerActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_disclaimer);
    findViewById(R.id.accept_button).setOnClickListener(view -> startNextScreen());
  }

  /**
   * Same order and extras as SplashScreenActivity, without the disclaimer step.
   */
  public final void startNextScreen() {
    Intent intent;
    if (AppConfig.hasIntroPage()) {
      final String actionName = AppConfig.getIntroActionName();
      // An intro page with no action name falls back to MainActivity with the same extras as the
      // final branch.
      if (StringUtils.isNotEmpty(actionName)) {
        AppLog.debug("showing introPage with actionName: %s", actionName);

        // This is an implicit intent, handled by whichever activity declares this action.
        intent = new Intent();
        intent.setAction(actionName);
        intent.putExtra("_on_start", true);
      }
      else {
        intent = new Intent(this, MainActivity.class);
        intent.putExtra("_init_on_start", true);
        intent.putExtra("_welcome_on_start", false);
        intent.putExtra("_on_start", true);
      }
    }
    else if (AppConfig.hasWelcomePage()) {
      intent = new Intent(this, WelcomeActivity.class);
      // WelcomeActivity passes "_init_on_start" on to MainActivity when the user continues.
      intent.putExtra("_content_path", getString(R.string.welcome_path));
      intent.putExtra("_init_on_start", true);
    }
    else {
      intent = new Intent(this, MainActivity.class);
      intent.putExtra("_init_on_start", true);
      intent.putExtra("_welcome_on_start", false);
      intent.putExtra("_on_start", true);
    }

    startActivity(intent);
    // The fade replaces the default transition and has to follow startActivity directly.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    finish();
  }
}
