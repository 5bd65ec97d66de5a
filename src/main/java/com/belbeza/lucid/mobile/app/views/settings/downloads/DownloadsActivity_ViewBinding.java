/*
 * Fills DownloadsActivity's three view fields by finding each required id in the given view and
 * casting it to the field's type. Each lookup passes the field's description, which
 * findRequiredView and castView use for their error messages.
 */
package com.belbeza.lucid.mobile.app.views.settings.downloads;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class DownloadsActivity_ViewBinding implements Unbinder {

    public DownloadsActivity_ViewBinding(DownloadsActivity activity, View view) {
        // initialize the screen elements...
        //
        activity.mContainer = Utils.castView(Utils.findRequiredView(view, R.id.container, "field 'mContainer'"), R.id.container, "field 'mContainer'", ViewGroup.class);
        activity.mToolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        activity.mRecyclerView = Utils.castView(Utils.findRequiredView(view, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    /**
     * Does nothing, so the activity's fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }
}
