/*
 * Hosts the discarded-items screen. It turns the bound toolbar into an action bar whose home
 * button shows a close icon and goes back. It adds a DiscardedFragment to the container only if
 * none is there yet. The window title comes from the "_title" intent extra and falls back to a
 * string resource when that extra is empty.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import base.BaseActivity;
import app.helpers.AppHelpers;
import text.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import androidx.appcompat.app.ActionBar;

/**
 * All discarded items.
 */
public class DiscardedActivity extends BaseActivity {

    public String title;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discarded);
        ButterKnife.bind(this, getWindow().getDecorView());

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager already holds the earlier fragment,
        // so this lookup and the null check below stop a second copy being added to the same
        // container.
        DiscardedFragment discardedFragment = (DiscardedFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        if (discardedFragment == null) {
            // instantiate view Fragment
            discardedFragment = new DiscardedFragment();

            AppHelpers.addFragment(fragmentManager, discardedFragment, R.id.fragment_container);
        }

        Intent intent = getIntent();
        title = intent.getStringExtra("_title");
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.discarded);
        }
        setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is sent through back handling, so the close icon acts like the back key;
        // returning true marks the event as handled.
        onBackPressed();
        return true;
    }

}
