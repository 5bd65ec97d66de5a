/*
 * Binds the view fields of EntityFragment: the constructor finds each view by id in the inflated
 * layout and assigns it with the expected type, and unbind releases nothing.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class EntityFragment_ViewBinding implements Unbinder {

    public EntityFragment_ViewBinding(EntityFragment target, View view) {

        // Each lookup gets the field's description for the error raised when the id is absent or
        // the view has another type, so a layout change breaks binding at bind time.
        target.mScrollView = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.scroll_view, "field 'mScrollView'"), R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
        target.mGalleryContainer = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.gallery_container, "field 'mGalleryContainer'"), R.id.gallery_container, "field 'mGalleryContainer'", ViewGroup.class);
        target.mTitleLayout = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.title_layout, "field 'mTitleLayout'"), R.id.title_layout, "field 'mTitleLayout'", ViewGroup.class);
        target.mName = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.name, "field 'mName'"), R.id.name, "field 'mName'", TextView.class);
        target.mOtherName = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.other_name, "field 'mOtherName'"), R.id.other_name, "field 'mOtherName'", TextView.class);
        target.mDiscardedLayout = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.discarded_layout, "field 'mDiscardedLayout'"), R.id.discarded_layout, "field 'mDiscardedLayout'", ViewGroup.class);

        // The WebView is bound last; all seven fields are set before ButterKnife.bind returns in
        // onCreateView.
        target.mWebView = Utils.findRequiredViewAsType(Utils.findRequiredView(view,R.id.web_view, "field 'mWebView'"), R.id.web_view, "field 'mWebView'", WebView.class);
    }

    /**
     * The fields keep pointing at their views after this call.
     */
    @Override
    public void unbind() {
        // Nothing to release.
    }
}
