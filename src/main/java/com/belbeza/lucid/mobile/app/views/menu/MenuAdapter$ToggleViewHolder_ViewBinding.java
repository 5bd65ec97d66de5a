/*
 * Sets a ToggleViewHolder's title, hint and switch fields by finding their ids in the row and
 * casting each one. The toggle view must be a SwitchCompat or the cast fails, and a missing id
 * fails during the holder's ButterKnife.bind.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class MenuAdapter$ToggleViewHolder_ViewBinding implements Unbinder {
  public MenuAdapter$ToggleViewHolder_ViewBinding(MenuAdapter.ToggleViewHolder target, View source) {
    target.textView1 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_1, "field 'textView1'"), R.id.text_view_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_2, "field 'textView2'"), R.id.text_view_2, "field 'textView2'", TextView.class);
    target.toggle = Utils.castView(Utils.findRequiredView(source, R.id.toggle, "field 'toggle'"), R.id.toggle, "field 'toggle'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
  }
}
