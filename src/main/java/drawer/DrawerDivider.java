/*
 * A drawer row of type 3, which the adapter draws as a divider.
 */
package drawer;

public class DrawerDivider extends DrawerItem {

    @Override
    public int getType() {
        return 3;
    }
}
