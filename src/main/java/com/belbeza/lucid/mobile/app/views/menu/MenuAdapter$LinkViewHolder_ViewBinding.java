/*
 * Sets a LinkViewHolder's title and icon views by finding text_view_1 and image_view in the row
 * and casting them to TextView and ImageView. Unlike the action binding, it looks up no hint view,
 * and either missing id fails during the holder's ButterKnife.bind.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class MenuAdapter$LinkViewHolder_ViewBinding implements Unbinder {
  public MenuAdapter$LinkViewHolder_ViewBinding(MenuAdapter.LinkViewHolder target, View source) {
    target.textView1 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_1, "field 'textView1'"), R.id.text_view_1, "field 'textView1'", TextView.class);
    target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
