package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class SelectionsAdapter$FeatureViewHolder_ViewBinding implements Unbinder {
  public SelectionsAdapter$FeatureViewHolder_ViewBinding(SelectionsAdapter$FeatureViewHolder target, View source) {
    // The item_layout lookup runs first, so any error it raises comes before the
    // NullPointerException from throw null below.
    ViewGroup itemLayout = Utils.castView(Utils.findRequiredView(source, R.id.item_layout, "field 'itemLayout'"), R.id.item_layout, "field 'itemLayout'", ViewGroup.class);
    // The holder has no field to receive the view, so binding always fails
    throw null;
  }

  @Override
  public void unbind() {
  }
}
