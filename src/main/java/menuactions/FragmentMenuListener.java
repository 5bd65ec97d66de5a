package menuactions;

import androidx.fragment.app.Fragment;

import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;

import menuitems.MenuItemBase;

/**
 * Passes a menu pick to the menu fragment's target fragment when that is a MenuListener, else to
 * the listener the fragment took from its host. The menu is not dismissed here.
 */
public class FragmentMenuListener implements MenuListener {

    public final MenuFragment fragment;

    public FragmentMenuListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemSelected(int position, MenuItemBase item) {
        Fragment target = fragment.getTargetFragment();
        if (target instanceof MenuListener) {
            ((MenuListener) target).onMenuItemSelected(position, item);
        } else if (fragment.listener != null) {
            fragment.listener.onMenuItemSelected(position, item);
        }
    }
}
