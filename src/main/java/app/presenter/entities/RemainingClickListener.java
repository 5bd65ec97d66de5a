/*
 * Forwards every click to the fragment's onViewClicked. type is stored, but every value takes the
 * default branch, so it does not change the behaviour.
 */
package app.presenter.entities;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;

public final class RemainingClickListener implements View.OnClickListener {
    public final RemainingFragment fragment;
    public final int type;

    public RemainingClickListener(RemainingFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            default:
                this.fragment.onViewClicked(view);
                return;
        }

    }
}
