package menuactions;

import menuitems.MenuItemBase;

public interface MenuListener {

    /**
     * Called with the position of the row picked in a bottom-sheet menu and its item.
     */
    void onMenuItemSelected(int position, MenuItemBase item);
}
