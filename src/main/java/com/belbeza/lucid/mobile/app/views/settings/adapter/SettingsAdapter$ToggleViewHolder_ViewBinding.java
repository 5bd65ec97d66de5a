/*
 * Fills ToggleViewHolder's container, two text views and switch by id from the row view. Each
 * lookup is required and type-checked, so a layout that lacks one of these views, or holds one of
 * another type, throws when the holder is built. The switch is cast to SwitchCompat, the type of
 * the toggle field, and unbind releases nothing.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

/**
 * SettingsAdapter.ToggleViewHolder view binding.
 */
public class SettingsAdapter$ToggleViewHolder_ViewBinding implements Unbinder
{
    public SettingsAdapter$ToggleViewHolder_ViewBinding(SettingsAdapter.ToggleViewHolder target, View source)
    {
        target.container = Utils.castView(Utils.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'", ViewGroup.class);

        target.textView1 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_1, "field 'textView1'"), R.id.text_view_1, "field 'textView1'", TextView.class);

        target.textView2 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_2, "field 'textView2'"), R.id.text_view_2, "field 'textView2'", TextView.class);

        target.toggle = Utils.castView(Utils.findRequiredView(source, R.id.toggle, "field 'toggle'"), R.id.toggle, "field 'toggle'", SwitchCompat.class);
    }

    @Override
    public void unbind()
    {
    }
}
