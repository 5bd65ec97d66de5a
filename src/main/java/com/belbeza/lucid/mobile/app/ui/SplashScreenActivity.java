package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.views.disclaimer.DisclaimerActivity;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import base.BaseActivity;

import config.AppConfig;

import logging.AppLog;

import text.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash image and moves on after 5.5 s, or sooner on a tap.
 */
public class SplashScreenActivity extends BaseActivity {

  @BindView(R.id.image_view)
  public ImageView mImageView;

  public Timer timer;

  public boolean delayElapsed;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash_screen);
    ButterKnife.bind(this, getWindow().getDecorView());

    DisplayMetrics metrics = getResources().getDisplayMetrics();

    //determine whether we are using phone or tablet graphics
    float aspectRatio = metrics.heightPixels > metrics.widthPixels ?
        (float) metrics.heightPixels / (float) metrics.widthPixels :
        (float) metrics.widthPixels / (float) metrics.heightPixels;

    // aspectRatio holds the long-to-short side ratio, whatever the orientation. 2048x1536 gives
    // 1.33 (tablet image); 1920x1080 gives 1.78 (phone image).
    if (aspectRatio < 1.5) {//tablet

      mImageView.setImageResource(R.drawable.splash_tablet);

    } else {//phone
      mImageView.setImageResource(R.drawable.splash_phone);
    }
    mImageView.setClickable(true);
    // A tap counts as the delay having elapsed, which skips the wait.
    mImageView.setOnClickListener(view -> {
      delayElapsed = true;
      startNextScreen();
    });

    // start the next screen once the delay has elapsed
    timer = new Timer();
    timer.schedule(new TimerTask() {

      @Override
      public void run() {
        delayElapsed = true;
        startNextScreen();
      }
    }, 5500);
  }

  /**
   * Same order as InitActivity, without the splash step. Once one caller has finished the
   * activity, the isFinishing check turns later calls into no-ops.
   * The tap and the timer thread take turns here, so only one of them starts the next screen.
   */
  public final synchronized void startNextScreen() {
    if (isFinishing()) {
      return;
    }

    // Keeps the next screen from opening before the delay has elapsed or a tap has occurred.
    if (!delayElapsed) {
      return;
    }

    try {
      if(AppConfig.getBoolean(R.bool.has_disclaimer)) {

        Intent intent = new Intent(SplashScreenActivity.this, DisclaimerActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
      else if(AppConfig.hasIntroPage()) {
        final String actionName = AppConfig.getIntroActionName();
        if (StringUtils.isNotEmpty(actionName)) {
          AppLog.debug("showing introPage with actionName: %s", actionName);

          Intent intent = new Intent();
          intent.setAction(actionName);
          intent.putExtra("_on_start", true);

          startActivity(intent);
          overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        else {
          final Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
          intent.putExtra("_init_on_start", true);
          intent.putExtra("_welcome_on_start", false);
          intent.putExtra("_on_start", true);

          startActivity(intent);
          overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
      }
      else if(AppConfig.hasWelcomePage()){

        final Intent intent = new Intent(SplashScreenActivity.this, WelcomeActivity.class);
        intent.putExtra("_content_path", getString(R.string.welcome_path));
        intent.putExtra("_init_on_start", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }

      else {

        final Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        intent.putExtra("_init_on_start", true);
        intent.putExtra("_welcome_on_start", false);
        intent.putExtra("_on_start", true);

        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    }
    finally {
      // Runs even when starting the next screen throws, so the splash never stays open.
      finish();
    }
  }

  @Override
  public void onDestroy() {
    // The timer thread ends with the screen.
    timer.cancel();
    super.onDestroy();
  }
}
