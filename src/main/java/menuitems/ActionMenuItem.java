package menuitems;

import android.os.Parcel;

/**
 * A menu row with a title, a hint and an optional icon (-1 = none). itemId names the item the
 * action applies to.
 */
public class ActionMenuItem extends MenuItemBase {

    public final int id;
    public String title;
    public String hint;
    public int iconRes = -1;
    public int itemId;

    public ActionMenuItem(int id) {
        super(1);
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void readFromParcel(Parcel in) {
        title = in.readString();
        hint = in.readString();
        iconRes = in.readInt();
        itemId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(title);
        out.writeString(hint);
        out.writeInt(iconRes);
        out.writeInt(itemId);
    }
}
