package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class SelectionsAdapter$StateViewHolder_ViewBinding implements Unbinder {
  public SelectionsAdapter$StateViewHolder_ViewBinding(SelectionsAdapter$StateViewHolder target, View source) {
    // The item_name lookup runs first, so any error it raises comes before the
    // NullPointerException from throw null below.
    TextView itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
    // The holder has no field to receive the view, so binding always fails
    throw null;
  }

  @Override
  public void unbind() {
  }
}
