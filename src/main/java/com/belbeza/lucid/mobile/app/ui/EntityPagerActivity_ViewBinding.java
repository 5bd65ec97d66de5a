package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import g1.c_2;

public class EntityPagerActivity_ViewBinding implements Unbinder {
  /**
   * Each view is looked up by id in source. mFooterLayout is stored as a plain View, the others
   * with their declared class.
   */
  public EntityPagerActivity_ViewBinding(EntityPagerActivity target, View source) {
    target.mToolbar = c_2.a(c_2.b(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFab = c_2.a(c_2.b(source, R.id.fab, "field 'mFab'"), R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.mFooterLayout = c_2.b(source, R.id.footer_layout, "field 'mFooterLayout'");
    target.mViewPager = c_2.a(c_2.b(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mCardView = c_2.a(c_2.b(source, R.id.card_view, "field 'mCardView'"), R.id.card_view, "field 'mCardView'", ViewGroup.class);
  }
}
