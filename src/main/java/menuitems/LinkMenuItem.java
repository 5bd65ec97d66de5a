package menuitems;

import android.os.Parcel;

/**
 * A menu row that opens the link with id linkId; an iconRes of -1 shows no icon.
 */
public class LinkMenuItem extends MenuItemBase {

    public final int linkId;
    public String title;
    public int iconRes = -1;

    public LinkMenuItem(int linkId) {
        super(4);
        this.linkId = linkId;
    }

    @Override
    public int getId() {
        return linkId;
    }

    @Override
    public void readFromParcel(Parcel in) {
        title = in.readString();
        iconRes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(title);
        out.writeInt(iconRes);
    }
}
