/*
 * Looks up the toolbar in the given source view and stores it in the activity's mToolbar field. A
 * missing or differently typed view throws during construction, and unbind leaves the field as it
 * is.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class SelectionsActivity_ViewBinding implements Unbinder {
  public SelectionsActivity_ViewBinding(SelectionsActivity target, View source) {
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
  }
}
