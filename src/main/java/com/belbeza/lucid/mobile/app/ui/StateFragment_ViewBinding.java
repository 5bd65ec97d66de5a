/*
 * Finds the five required views of the state layout in the given root and assigns them to the
 * matching StateFragment fields, failing if any view is absent or of the wrong type.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class StateFragment_ViewBinding implements Unbinder {

  public StateFragment_ViewBinding(StateFragment target, View source) {

    // ButterKnife.bind in onCreateView constructs this binding, so all fields are set before the
    // WebView is configured.
    target.mGalleryContainer = Utils.castView(Utils.findRequiredView(source, R.id.gallery_container, "field 'mGalleryContainer'"),
        R.id.gallery_container, "field 'mGalleryContainer'", ViewGroup.class);
    target.mTitleLayout = Utils.castView(Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'"),
        R.id.title_layout, "field 'mTitleLayout'", ViewGroup.class);
    target.mName = Utils.castView(Utils.findRequiredView(source, R.id.name, "field 'mName'"),
        R.id.name, "field 'mName'", TextView.class);
    target.mWebViewLayout = Utils.castView(Utils.findRequiredView(source, R.id.web_view_layout, "field 'mWebViewLayout'"),
        R.id.web_view_layout, "field 'mWebViewLayout'", ViewGroup.class);
    target.mWebView = Utils.castView(Utils.findRequiredView(source, R.id.web_view, "field 'mWebView'"),
        R.id.web_view, "field 'mWebView'", WebView.class);
  }

  /**
   * Does nothing: the fragment's fields keep their view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
