/*
 * Finds the toolbar in the given source view and assigns it to FeedbackActivity.mToolbar. unbind
 * is empty, so the field keeps its reference after unbinding.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class FeedbackActivity_ViewBinding implements Unbinder {

    /* Unbinder interface */

    @Override
    public void unbind() {
    }

    /* View Binders */

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }
}
