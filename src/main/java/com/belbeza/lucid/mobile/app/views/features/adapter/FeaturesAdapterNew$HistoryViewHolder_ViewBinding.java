/*
 * Fills the back arrow, title and comment area fields of the row drawn for the selected feature,
 * when the holder's constructor calls ButterKnife.bind.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import butterknife.internal.Utils;

public class FeaturesAdapterNew$HistoryViewHolder_ViewBinding implements Unbinder {

	public FeaturesAdapterNew$HistoryViewHolder_ViewBinding(FeaturesAdapterNew.HistoryViewHolder target, View source) {

		target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"),
				R.id.item_name, "field 'itemName'",
				TextView.class);

		target.leftArrow = Utils.castView(Utils.findRequiredView(source, R.id.left_arrow, "field 'leftArrow'"),
				R.id.left_arrow, "field 'leftArrow'",
				ImageView.class);

		// The comment container and its text are both required, even though binding only toggles
		// the container's visibility; the layout must contain both or creation throws.
		target.commentsLayout = Utils.castView(Utils.findRequiredView(source, R.id.comments_layout, "field 'commentsLayout'"),
				R.id.comments_layout, "field 'commentsLayout'",
				ViewGroup.class);

		target.commentsText = Utils.castView(Utils.findRequiredView(source, R.id.comments_text, "field 'commentsText'"),
				R.id.comments_text, "field 'commentsText'",
				TextView.class);
	}

	@Override
	public void unbind() {
	}
}
