/*
 * Binds DiscardedActivity's toolbar field by finding the required toolbar view inside the given
 * source view and casting it to Toolbar. Because unbind is empty, the field keeps its reference
 * after unbinding.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class DiscardedActivity_ViewBinding implements Unbinder {
  public DiscardedActivity_ViewBinding(DiscardedActivity target, View source) {
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
  }
}
