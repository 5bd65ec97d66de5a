/*
 * Fills the five view fields of a feature row holder from its inflated row. The constructor runs
 * when the holder's own constructor calls ButterKnife.bind, which is before the adapter attaches
 * click listeners, so every field is set by then.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class FeaturesAdapterNew$FeatureViewHolder_ViewBinding implements Unbinder {

	public FeaturesAdapterNew$FeatureViewHolder_ViewBinding(FeaturesAdapterNew.FeatureViewHolder target, View source) {

		// findRequiredView throws if the row lacks the id, and castView throws if the found view
		// is not of the given class, so a layout change fails when the row is created.
		target.imageLayout = Utils.castView(Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout'"),
				R.id.image_layout, "field 'imageLayout'",
				ViewGroup.class);

		target.textIcon = Utils.castView(Utils.findRequiredView(source, R.id.text_icon, "field 'textIcon'"),
				R.id.text_icon, "field 'textIcon'",
				ImageView.class);

		target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view, "field 'imageView'"),
				R.id.image_view, "field 'imageView'",
				ImageView.class);

		target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"),
				R.id.item_name, "field 'itemName'",
				TextView.class);

		target.rightArrow = Utils.castView(Utils.findRequiredView(source, R.id.right_arrow, "field 'rightArrow'"),
				R.id.right_arrow, "field 'rightArrow'",
				ImageView.class);
	}

	@Override
	public void unbind() {
	}
}
