/*
 * Finds recycler_view in the fragment's inflated layout, checks that it is a RecyclerView, and
 * stores it in mRecyclerView. A missing or differently typed view throws, and unbind changes
 * nothing.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class SelectionsFragment_ViewBinding implements Unbinder {
  public SelectionsFragment_ViewBinding(SelectionsFragment target, View source) {
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
