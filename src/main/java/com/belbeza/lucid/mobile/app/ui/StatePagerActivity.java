package com.belbeza.lucid.mobile.app.ui;

import android.view.View;

import base.BaseActivity;

/**
 * Holds the snackbar view that StatePagerStatusUpdater shows its messages in. Nothing starts this
 * screen.
 */
public class StatePagerActivity extends BaseActivity {

    public View snackbarView;
}
