/*
 * Fills SettingsActivity's three view fields from the inflated layout. Each id is found under
 * source and cast to the field's type, so a missing view or one of the wrong type throws at bind
 * time rather than at first use; unbind releases nothing.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

/**
 * SettingsActivity view binding.
 */
public class SettingsActivity_ViewBinding implements Unbinder
{
    public SettingsActivity_ViewBinding(SettingsActivity target, View source)
    {
        target.mContainer = Utils.castView(Utils.findRequiredView(source, R.id.container, "field 'mContainer'"), R.id.container, "field 'mContainer'", ViewGroup.class);

        target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);

        target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
    }
}
