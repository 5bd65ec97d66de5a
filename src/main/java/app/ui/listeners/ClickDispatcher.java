/*
 * Routes clicks from several screens and list rows through one listener class: each constructor
 * stores its owner as target with an integer tag, and onClick switches on the tag, casts target
 * back to the matching type and calls into it. Fragments and activities get the clicked view,
 * adapter rows report their adapter position to a listener or to MenuAdapter, feature rows pass
 * the click to their whole item view, and the toggle row flips its switch. Tag and constructor
 * must agree, because every branch casts target without checking.
 */
package app.ui.listeners;

import android.view.View;

import com.belbeza.lucid.mobile.app.ui.EntityFragment;
import com.belbeza.lucid.mobile.app.ui.SplashScreenActivity;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesAdapterNew;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesGridAdapter;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.menu.MenuAdapter;

import app.callback.EntityListener;
import app.callback.ViewListener;
import items.ItemFragment;

public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Set only by the constructors: 0 entity fragment, 1 splash screen, 2 item fragment, 3 entity
     * row, 4 grid row, 5 and 6 feature rows, 7 available fragment, 8 to 10 menu rows, 11 toggle
     * row.
     */
    public final int type;

    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ((EntityFragment) this.target).onViewClicked(view);
                break;
            case 1:
                SplashScreenActivity splash = (SplashScreenActivity) this.target;
                // A pending timer is cancelled and the delay marked as elapsed before moving on;
                // with no timer the flag is left untouched and startNextScreen is still called.
                if (splash.timer != null) {
                    splash.timer.cancel();
                    splash.delayElapsed = true;
                }

                splash.startNextScreen();
                break;
            case 2:
                ItemFragment itemFragment = (ItemFragment) this.target;
                EntityListener entityListener = itemFragment.entityListener;
                // The entity listener is optional, but updateItems runs whether or not one is
                // attached.
                if (entityListener != null) {
                    entityListener.onViewClicked(view);
                }

                itemFragment.updateItems();
                break;
            case 3:
                EntitiesAdapterNew.EntityViewHolder entityHolder = (EntitiesAdapterNew.EntityViewHolder) this.target;
                EntitiesAdapterNew entitiesAdapter = entityHolder.adapter;
                // The holder's position is read at click time, not when the listener is built.
                int entityPosition = entityHolder.getAdapterPosition();
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the holder has no
                // adapter position, and that value is passed on unchanged; with no listener the
                // click is dropped.
                ViewListener entityViewListener = entitiesAdapter.viewListener;
                if (entityViewListener != null) {
                    entityViewListener.onItemClicked(entityPosition, view);
                }
                break;
            case 4:
                EntitiesGridAdapter.GridViewHolder gridHolder = (EntitiesGridAdapter.GridViewHolder) this.target;
                EntitiesGridAdapter gridAdapter = gridHolder.adapter;
                // Same steps as the entity row, for the grid adapter's holder.
                int gridPosition = gridHolder.getAdapterPosition();
                ViewListener gridViewListener = gridAdapter.viewListener;
                if (gridViewListener != null) {
                    gridViewListener.onItemClicked(gridPosition, view);
                }
                break;
            // performClick runs the item view's own click listener, so a click here acts like a
            // click on the whole row.
            case 5:
                ((FeaturesAdapterNew.GroupingViewHolder) this.target).itemView.performClick();
                break;
            case 6:
                ((FeaturesAdapterNew.HistoryViewHolder) this.target).itemView.performClick();
                break;
            case 7:
                ((AvailableFragment) this.target).onViewClicked(view);
                break;
            case 8:
                MenuAdapter.ActionViewHolder actionHolder = (MenuAdapter.ActionViewHolder) this.target;
                // The static handler gets the row's adapter and current position; the button and
                // link rows below make the same call.
                MenuAdapter.onItemClicked(actionHolder.adapter, actionHolder.getAdapterPosition());
                break;
            case 9:
                MenuAdapter.ButtonViewHolder buttonHolder = (MenuAdapter.ButtonViewHolder) this.target;
                MenuAdapter.onItemClicked(buttonHolder.adapter, buttonHolder.getAdapterPosition());
                break;
            case 10:
                MenuAdapter.LinkViewHolder linkHolder = (MenuAdapter.LinkViewHolder) this.target;
                MenuAdapter.onItemClicked(linkHolder.adapter, linkHolder.getAdapterPosition());
                break;
            // Tag 11 inverts the toggle's checked state instead of reporting a position.
            default:
                MenuAdapter.ToggleViewHolder toggleHolder = (MenuAdapter.ToggleViewHolder) this.target;
                boolean checked = toggleHolder.toggle.isChecked();
                toggleHolder.toggle.setChecked(!checked);
        }

    }

    public ClickDispatcher(EntityFragment entityFragment) {

        this.type = 0;
        this.target = entityFragment;

    }

    public ClickDispatcher(SplashScreenActivity splashScreenActivity) {

        this.type = 1;
        this.target = splashScreenActivity;

    }

    public ClickDispatcher(EntitiesAdapterNew.EntityViewHolder holder) {

        this.type = 3;
        this.target = holder;

    }

    public ClickDispatcher(EntitiesGridAdapter.GridViewHolder holder) {

        this.type = 4;
        this.target = holder;

    }

    public ClickDispatcher(FeaturesAdapterNew.GroupingViewHolder holder) {

        this.type = 5;
        this.target = holder;

    }

    public ClickDispatcher(FeaturesAdapterNew.HistoryViewHolder holder) {

        this.type = 6;
        this.target = holder;

    }

    public ClickDispatcher(AvailableFragment availableFragment) {

        this.type = 7;
        this.target = availableFragment;

    }

    public ClickDispatcher(MenuAdapter.ActionViewHolder holder) {

        this.type = 8;
        this.target = holder;

    }

    public ClickDispatcher(MenuAdapter.ButtonViewHolder holder) {

        this.type = 9;
        this.target = holder;

    }

    public ClickDispatcher(MenuAdapter.LinkViewHolder holder) {

        this.type = 10;
        this.target = holder;

    }

    public ClickDispatcher(MenuAdapter.ToggleViewHolder holder) {

        this.type = 11;
        this.target = holder;

    }

    /**
     * Tag 2 although this constructor comes last; tag values do not follow constructor order.
     */
    public ClickDispatcher(ItemFragment itemFragment) {

        this.type = 2;
        this.target = itemFragment;

    }

}
