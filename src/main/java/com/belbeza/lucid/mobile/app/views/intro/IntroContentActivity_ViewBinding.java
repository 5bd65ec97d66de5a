/*
 * Looks up five views by id in the given source view, casts each to its field type and assigns it
 * to the target activity. findRequiredView fails when an id is missing from the layout.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.mobile.fruit_flies_ffipm.R;

public class IntroContentActivity_ViewBinding implements Unbinder {

  public IntroContentActivity_ViewBinding(IntroContentActivity target, View source) {
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar,
            "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.castView(Utils.findRequiredView(source, R.id.web_view, "field 'mWebView'"), R.id.web_view,
            "field 'mWebView'", WebView.class);
    target.mFab = Utils.castView(Utils.findRequiredView(source, R.id.fab, "field 'mFab'"), R.id.fab, "field 'mFab'", FloatingActionButton.class);
    // The search toolbar is kept as a plain View, so it is not cast.
    target.mSearchToolbar = Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbar'");
    target.mSearchText = Utils.castView(Utils.findRequiredView(source, R.id.search_text, "field 'mSearchText'"), R.id.search_text,
            "field 'mSearchText'", EditText.class);
  }

  /**
   * Leaves the bound fields set on the target.
   */
  @Override
  public void unbind() {
    // nothing to release
  }

}
