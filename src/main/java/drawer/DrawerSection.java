/*
 * A drawer header row of type 1 whose title the adapter shows.
 */
package drawer;

public class DrawerSection extends DrawerItem {

    public final String title;

    public DrawerSection(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return 1;
    }
}
