/*
 * Fills the numeric text and check box fields of a numeric input row from its inflated row when
 * the holder's constructor calls ButterKnife.bind.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class FeaturesAdapterNew$InputViewHolder_ViewBinding implements Unbinder {

	public FeaturesAdapterNew$InputViewHolder_ViewBinding(FeaturesAdapterNew.InputViewHolder target, View source) {

		target.numericInput = Utils.castView(Utils.findRequiredView(source, R.id.numeric_input, "field 'numericInput'"),
				R.id.numeric_input, "field 'numericInput'",
				TextView.class);

		// The check box is looked up as an ImageView, so the view with this id must be an
		// ImageView or a subclass of it.
		target.checkBox = Utils.castView(Utils.findRequiredView(source, R.id.check_box, "field 'checkBox'"),
				R.id.check_box, "field 'checkBox'",
				ImageView.class);
	}

	@Override
	public void unbind() {
	}
}
