package clicks;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;

/**
 * Passes clicks on a row's controls to the adapter. The type only tells the controls apart; every
 * type is handled the same way.
 */
public final class RowClickListener implements View.OnClickListener {

    public final FeaturesAdapterNew adapter;
    public final int type;

    @Override
    public final void onClick(View view) {
        FeaturesAdapterNew.notifyViewClicked(adapter, view);
    }

    public RowClickListener(FeaturesAdapterNew adapter, int type) {
        this.adapter = adapter;
        this.type = type;
    }
}
