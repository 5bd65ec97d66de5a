/*
 * Forwards each click to the EntityActivity's onViewClicked; the stored type is not tested by any
 * case, so every type value behaves the same.
 */
package app.ui.listeners;

import android.view.View;

import com.belbeza.lucid.mobile.app.ui.EntityActivity;

public final class EntityClickListener implements View.OnClickListener {

    public final int type;

    public final EntityActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            default:
                activity.onViewClicked(view);
        }

    }

    public EntityClickListener(EntityActivity activity, int type) {
        this.type = type;
        this.activity = activity;

    }

}
