package drawer;

/**
 * A drawer row for a page: its title and a count shown as subtitle. Subclasses may work both out
 * each time they are read.
 */
public class DrawerPageItem extends DrawerItem {

    public final int pageIndex;
    public final String title;
    public final String subtitle;

    public DrawerPageItem(int pageIndex, String title, String subtitle) {
        this.pageIndex = pageIndex;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int getType() {
        return 2;
    }
}
