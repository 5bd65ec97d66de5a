/*
 * Finds item_name in the row view, checks that it is a TextView, and stores it in the state
 * holder's itemName field. A missing or differently typed view throws, and unbind changes nothing.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class SelectionsAdapter$StateViewHolder_ViewBinding implements Unbinder {
  public SelectionsAdapter$StateViewHolder_ViewBinding(SelectionsAdapter$StateViewHolder target, View source) {
    target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
