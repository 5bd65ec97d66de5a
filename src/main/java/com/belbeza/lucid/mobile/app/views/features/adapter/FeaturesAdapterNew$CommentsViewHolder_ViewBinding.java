/*
 * Finds the comments row's text view by id in the inflated row and stores it on the holder; a
 * missing id or a view of another class raises an exception while the holder is built.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class FeaturesAdapterNew$CommentsViewHolder_ViewBinding implements Unbinder {

	public FeaturesAdapterNew$CommentsViewHolder_ViewBinding(FeaturesAdapterNew.CommentsViewHolder target, View source) {

		target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text_view, "field 'textView'"),
				R.id.text_view, "field 'textView'",
				TextView.class);
	}

	@Override
	public void unbind() {
	}
}
