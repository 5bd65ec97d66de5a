/*
 * Finds the view_pager and text_view views in the source view, casts them to ViewPager and
 * TextView, and assigns them to ImagePagerFragment's mViewPager and mTextView. unbind is empty, so
 * both references stay set.
 */
package com.belbeza.lucid.mobile.app.views.images.pager;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class ImagePagerFragment_ViewBinding implements Unbinder {

    /* Unbinder interface */

    @Override
    public void unbind() {
    }

    /* View Binders */

    public ImagePagerFragment_ViewBinding(ImagePagerFragment target, View source) {
        target.mViewPager = Utils.castView(Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        // mTextView must be bound here, because PageChangeListener writes the position label into
        // it.
        target.mTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_view, "field 'mTextView'"), R.id.text_view, "field 'mTextView'", TextView.class);
    }
}
