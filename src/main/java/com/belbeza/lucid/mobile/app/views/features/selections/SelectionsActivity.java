/*
 * Shows the selections screen. It inflates activity_selections, makes the bound toolbar the action
 * bar with a close icon as the up indicator, places a SelectionsFragment in fragment_container,
 * and titles the screen from the "_title" extra or a default string. Pressing up runs the same
 * path as the back key.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import base.BaseActivity;

import app.helpers.AppHelpers;

import text.StringUtils;

/**
 * Displays the list of current selections.
 */
public class SelectionsActivity extends BaseActivity {

    // ---------------------------------------------------------------------------------------------
    // Bind views
    // ---------------------------------------------------------------------------------------------

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    // ---------------------------------------------------------------------------------------------
    // Class data
    // ---------------------------------------------------------------------------------------------

    public String title;

    // ---------------------------------------------------------------------------------------------
    // Activity methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selections);
        // Fills mToolbar through SelectionsActivity_ViewBinding, using the decor view as the
        // search root; it must follow setContentView, or the required toolbar lookup fails.
        ButterKnife.bind(this, getWindow().getDecorView());

        // Initialise toolbar
        setSupportActionBar(mToolbar);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            int navDrawable = R.drawable.ic_close_black_24dp;
            supportActionBar.setHomeAsUpIndicator(navDrawable);
        }

        // Open the selected features screen
        SelectionsFragment selectedFeaturesFragment = (SelectionsFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // After recreation the fragment manager already holds the earlier fragment in the
        // container, so a new one is added only when none is found; adding one every time would
        // stack copies.
        if (selectedFeaturesFragment == null) {
            selectedFeaturesFragment = new SelectionsFragment();
            AppHelpers.addFragment(getSupportFragmentManager(), selectedFeaturesFragment, R.id.fragment_container);
        }

        // Set toolbar title
        title = getIntent().getStringExtra("_title");
        // A title that StringUtils.isEmpty rejects is replaced by the default selections title.
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.title_selections);
        }
        setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up press is treated as back, and returning true reports it as handled.
        onBackPressed();
        return true;
    }
}
