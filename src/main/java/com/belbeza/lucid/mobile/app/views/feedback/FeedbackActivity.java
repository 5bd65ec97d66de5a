/*
 * Hosts a single FeedbackFragment in the content frame under a toolbar that acts as the action bar
 * with an up arrow. The fragment is added only when the frame is empty, and it receives the last
 * segment of the application's package name as an argument. FeedbackFragment then hands that name
 * to StringUtils.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.helpers.AppHelpers;

public class FeedbackActivity extends AppCompatActivity {

    /* View Properties */

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    /* Base Activity Overrides */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        // Must run after setContentView and before setSupportActionBar, because mToolbar is filled
        // by this binding and would still be null otherwise.
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentById(R.id.content_frame);
        // On recreation the fragment manager restores the existing fragment into the frame, so
        // adding only when none is found avoids stacking a second copy.
        if (fragment == null) {
            Bundle args = new Bundle();
            String appName = getApplicationContext().getPackageName();
            // The result keeps the dot: a package "x.y.z" has lastDot 3, so substring(3) gives
            // ".z". A name with no dot (-1) or only a leading dot (0) falls back to "other".
            int lastDot = appName.lastIndexOf('.');
            if (lastDot > 0) {
                appName = appName.substring(lastDot);
            } else {
                appName = "other";
            }

            args.putString(FeedbackFragment.EXTRA_APP_NAME, appName);

            fragment = new FeedbackFragment();
            fragment.setArguments(args);
            AppHelpers.addFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
        }
    }

}
