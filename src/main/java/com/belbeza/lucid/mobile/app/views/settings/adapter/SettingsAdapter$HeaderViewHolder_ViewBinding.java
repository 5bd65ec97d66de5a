/*
 * Finds the header row's single text view by id and casts it into HeaderViewHolder.textView,
 * throwing if it is absent or not a TextView; unbind does nothing.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

/**
 * SettingsAdapter.HeaderViewHolder view binding.
 */
public class SettingsAdapter$HeaderViewHolder_ViewBinding implements Unbinder
{
    public SettingsAdapter$HeaderViewHolder_ViewBinding(SettingsAdapter.HeaderViewHolder target, View source)
    {
        target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text_view, "field 'textView'"), R.id.text_view, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind()
    {
    }
}
