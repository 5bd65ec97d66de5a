/*
 * Finds item_layout in the row view, checks that it is a ViewGroup, and stores it in the holder's
 * itemLayout. A missing or differently typed view throws, and unbind changes nothing.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class SelectionsAdapter$FeatureViewHolder_ViewBinding implements Unbinder {
  public SelectionsAdapter$FeatureViewHolder_ViewBinding(SelectionsAdapter$FeatureViewHolder target, View source) {
    target.itemLayout = Utils.castView(Utils.findRequiredView(source, R.id.item_layout, "field 'itemLayout'"), R.id.item_layout, "field 'itemLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
  }
}
