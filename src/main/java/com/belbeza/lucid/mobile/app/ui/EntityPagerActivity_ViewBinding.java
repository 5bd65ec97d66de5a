/*
 * Looks up each @BindView view of EntityPagerActivity by id under the given root and assigns it to
 * the matching field, checking its type. Every lookup is required, so a layout missing any of
 * these ids fails at bind time with an error naming the field instead of leaving it null. unbind
 * clears nothing, so the fields keep their views.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class EntityPagerActivity_ViewBinding implements Unbinder {
  public EntityPagerActivity_ViewBinding(EntityPagerActivity target, View source) {
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFab = Utils.castView(Utils.findRequiredView(source, R.id.fab, "field 'mFab'"), R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.mFooterLayout = Utils.findRequiredView(source, R.id.footer_layout, "field 'mFooterLayout'");
    target.mViewPager = Utils.castView(Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mCardView = Utils.castView(Utils.findRequiredView(source, R.id.card_view, "field 'mCardView'"), R.id.card_view, "field 'mCardView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
  }
}
