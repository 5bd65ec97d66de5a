/*
 * Binds DiscardedFragment's recycler field by finding the required recycler_view inside the given
 * view and casting it to RecyclerView. Because unbind is empty, the field keeps its reference
 * after unbinding.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class DiscardedFragment_ViewBinding implements Unbinder {
  public DiscardedFragment_ViewBinding(DiscardedFragment target, View source) {
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
