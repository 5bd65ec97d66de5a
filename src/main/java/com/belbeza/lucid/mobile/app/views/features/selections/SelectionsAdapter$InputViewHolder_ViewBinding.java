package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class SelectionsAdapter$InputViewHolder_ViewBinding implements Unbinder {
  public SelectionsAdapter$InputViewHolder_ViewBinding(SelectionsAdapter$InputViewHolder target, View source) {
    // The numeric_input lookup runs first, so any error it raises comes before the
    // NullPointerException from throw null below.
    TextView numericInput = Utils.castView(Utils.findRequiredView(source, R.id.numeric_input, "field 'numericInput'"), R.id.numeric_input, "field 'numericInput'", TextView.class);
    // The holder has no field to receive the view, so binding always fails
    throw null;
  }

  @Override
  public void unbind() {
  }
}
