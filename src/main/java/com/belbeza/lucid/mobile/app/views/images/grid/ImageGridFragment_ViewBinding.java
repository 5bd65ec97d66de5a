/*
 * Finds the recycler_view view in the source view and assigns it to
 * ImageGridFragment.mRecyclerView as a RecyclerView. unbind is empty, so the reference stays set.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

public class ImageGridFragment_ViewBinding implements Unbinder {

    /* Unbinder interface */

    @Override
    public void unbind() {
    }

    /* View Binders */

    public ImageGridFragment_ViewBinding(ImageGridFragment target, View source) {
        target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }
}
