/*
 * Fills EntityActivity's four view fields from the given source view, throwing through
 * findRequiredView when an id is missing and casting the toolbar and FAB to their widget types.
 * unbind does nothing, so the fields keep their views afterward.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.mobile.fruit_flies_ffipm.R;

public class EntityActivity_ViewBinding implements Unbinder {
    public EntityActivity_ViewBinding(EntityActivity target, View source) {
        target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"),
                R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSearchToolbar = Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbar'");
        target.mFab = Utils.castView(Utils.findRequiredView(source, R.id.fab, "field 'mFab'"), R.id.fab,
                "field 'mFab'", FloatingActionButton.class);
        target.mFooterLayout = Utils.findRequiredView(source, R.id.footer_layout, "field 'mFooterLayout'");
    }

    @Override
    public void unbind() {
    }
}
