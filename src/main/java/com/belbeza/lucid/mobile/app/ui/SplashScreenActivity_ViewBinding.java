/*
 * Looks up the required image view in the given root and assigns it to the splash screen's image
 * field, failing if the view is absent or of another type.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class SplashScreenActivity_ViewBinding implements Unbinder {

  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {

    target.mImageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view, "field 'mImageView'"),
        R.id.image_view, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // nothing to release
  }
}
