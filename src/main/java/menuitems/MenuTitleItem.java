/*
 * A type 0 menu header that holds only a title; its id is always -1.
 */
package menuitems;

import android.os.Parcel;

public class MenuTitleItem extends MenuItemBase {

    public String title;

    public MenuTitleItem(String title) {
        super(0);
        this.title = title;
    }

    @Override
    public int getId() {
        return -1;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The CREATOR has already read the type and id and built this item with a null title,
        // which is filled in here.
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(title);
    }
}
