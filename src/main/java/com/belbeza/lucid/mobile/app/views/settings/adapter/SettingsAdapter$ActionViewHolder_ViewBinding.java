/*
 * Assigns ActionViewHolder's container and two text views by finding each id under the row view
 * and casting it to the field's type. A view that is absent or of another type makes the lookup
 * throw instead of leaving the field null, and unbind clears nothing.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.fruit_flies_ffipm.R;

/**
 * SettingsAdapter.ActionViewHolder view binding.
 */
public class SettingsAdapter$ActionViewHolder_ViewBinding implements Unbinder
{
    public SettingsAdapter$ActionViewHolder_ViewBinding(SettingsAdapter.ActionViewHolder target, View source)
    {
        target.container = Utils.castView(Utils.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'", ViewGroup.class);

        target.textView1 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_1, "field 'textView1'"), R.id.text_view_1, "field 'textView1'", TextView.class);

        target.textView2 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_2, "field 'textView2'"), R.id.text_view_2, "field 'textView2'", TextView.class);
    }

    @Override
    public void unbind()
    {
    }
}
