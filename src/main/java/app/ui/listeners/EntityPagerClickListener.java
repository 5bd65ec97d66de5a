/*
 * Forwards each click to the EntityPagerActivity's onViewClicked; the switch has only a default
 * branch, so every type value gives the same result.
 */
package app.ui.listeners;

import android.view.View;

import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;

public final class EntityPagerClickListener implements View.OnClickListener {

    public final int type;

    public final EntityPagerActivity activity;

    @Override
    public final void onClick(View view) {

        switch (this.type) {
            default:
                activity.onViewClicked(view);
        }

    }

    public EntityPagerClickListener(EntityPagerActivity activity, int type) {

        this.type = type;
        this.activity = activity;

    }

}
