/*
 * Sets a HeaderViewHolder's textView, which later shows the title item's text, by finding
 * R.id.text_view in the row and casting it to TextView; a missing or mistyped view fails during
 * ButterKnife.bind.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class MenuAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public MenuAdapter$HeaderViewHolder_ViewBinding(MenuAdapter.HeaderViewHolder target,
      View source) {
    target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text_view, "field 'textView'"), R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
