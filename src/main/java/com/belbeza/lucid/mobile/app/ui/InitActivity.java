/*
 * Shows the start-up layout for 1.5 seconds, then opens the app's first screen and closes itself.
 * The next screen is chosen once, inside the delayed runnable, from configuration flags; onDestroy
 * removes the pending runnable.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belbeza.lucid.mobile.app.views.disclaimer.DisclaimerActivity;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import base.BaseActivity;

import config.AppConfig;

import logging.AppLog;

import text.StringUtils;

public class InitActivity extends BaseActivity {
  /**
   * Created with the activity on the main thread, so the delayed runnable runs on that thread too.
   */
  public final Handler handler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_init);

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        final Activity activity = InitActivity.this;
        Intent intent = null;

        //start next activity
        try {
          // The first matching option wins: splash screen, disclaimer, intro page, welcome page,
          // otherwise the main screen.
          if (AppConfig.getBoolean(R.bool.has_splash_screen)) {
            intent = new Intent(activity, SplashScreenActivity.class);
          }
          else if (AppConfig.getBoolean(R.bool.has_disclaimer)) {
            intent = new Intent(activity, DisclaimerActivity.class);
          }
          else if (AppConfig.hasIntroPage()) {
            final String actionName = AppConfig.getIntroActionName();
            if (StringUtils.isNotEmpty(actionName)) {
              AppLog.debug("showing intro using actionName: %s", actionName);

              // An implicit intent resolved by action name; only _on_start is passed, unlike the
              // main-screen fallback below.
              intent = new Intent();
              intent.setAction(actionName);
              intent.putExtra("_on_start", true);
            }
            else {
              // An empty intro action name falls back to the main screen with the same extras as
              // the final branch.
              intent = new Intent(activity, MainActivity.class);
              intent.putExtra("_init_on_start", true);
              intent.putExtra("_welcome_on_start", false);
              intent.putExtra("_on_start", true);
            }
          }
          else if (AppConfig.hasWelcomePage()) {
            intent = new Intent(activity, WelcomeActivity.class);
            intent.putExtra("_content_path", getString(R.string.welcome_path));
            intent.putExtra("_init_on_start", true);
          }
          else {
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("_init_on_start", true);
            intent.putExtra("_welcome_on_start", false);
            intent.putExtra("_on_start", true);
          }

          startActivity(intent);
          overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }
        finally {
          // Finishes even when building or starting the intent throws, so this screen closes in
          // every case.
          activity.finish();
        }
      }
    }, 1500);
  }

  @Override
  public void onDestroy() {
    // Leaving within the delay opens no next screen.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
