package drawer;

/**
 * A drawer row that runs an action, matched by actionName in the host's click listener.
 */
public class DrawerActionItem extends DrawerItem {

    public final String actionName;
    public final int iconRes;
    public final int titleRes;

    public DrawerActionItem(String actionName, int iconRes, int titleRes) {
        this.actionName = actionName;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    @Override
    public int getType() {
        return 4;
    }
}
