/*
 * Fills the title, hint and icon fields of a MenuAdapter.ActionViewHolder. Each id is found in the
 * row view and cast to the field's widget type, and ButterKnife.bind in the holder's constructor
 * is what calls this.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class MenuAdapter$ActionViewHolder_ViewBinding implements Unbinder {
  public MenuAdapter$ActionViewHolder_ViewBinding(MenuAdapter.ActionViewHolder target, View source) {
    // A missing id fails here with the quoted field name, instead of leaving a null field to fail
    // later.
    target.textView1 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_1, "field 'textView1'"), R.id.text_view_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_2, "field 'textView2'"), R.id.text_view_2, "field 'textView2'", TextView.class);
    target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
