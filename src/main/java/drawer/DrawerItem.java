package drawer;

/**
 * A row of the navigation drawer. The type is also the row's view type: 1 section, 2 page,
 * 3 divider, 4 action.
 */
public abstract class DrawerItem {

    public abstract int getType();
}
