/*
 * Sets a ButtonViewHolder's button field by finding R.id.button in the row view and casting it to
 * Button; a missing or mistyped view fails during the holder's ButterKnife.bind.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class MenuAdapter$ButtonViewHolder_ViewBinding implements Unbinder {
  public MenuAdapter$ButtonViewHolder_ViewBinding(MenuAdapter.ButtonViewHolder target,
      View source) {
    target.button = Utils.castView(Utils.findRequiredView(source, R.id.button, "field 'button'"), R.id.button, "field 'button'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
