/*
 * Sets MenuFragment.recyclerView by finding R.id.recycler_view in the inflated view and casting it
 * to RecyclerView; this runs inside ButterKnife.bind, before onCreateView attaches the adapter.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class MenuFragment_ViewBinding implements Unbinder {
  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
