/*
 * Finds numeric_input in the row view, checks that it is a TextView, and stores it in the input
 * holder's numericInput field. A missing or differently typed view throws, and unbind changes
 * nothing.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class SelectionsAdapter$InputViewHolder_ViewBinding implements Unbinder {
  public SelectionsAdapter$InputViewHolder_ViewBinding(SelectionsAdapter$InputViewHolder target, View source) {
    target.numericInput = Utils.castView(Utils.findRequiredView(source, R.id.numeric_input, "field 'numericInput'"), R.id.numeric_input, "field 'numericInput'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
