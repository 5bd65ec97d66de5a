/*
 * A toggle menu entry holding a title, a hint and a checked flag; writeToParcel appends them after
 * the base class's data, and readFromParcel reads them back in that order.
 */
package menuitems;

import android.os.Parcel;

public class ToggleMenuItem extends MenuItemBase {

    public final int id;
    public String title;
    public String hint;
    public boolean checked;

    public ToggleMenuItem(int id) {
        super(3);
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
        // Any nonzero int reads as checked.
        checked = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(title);
        out.writeString(hint);
        out.writeInt(checked ? 1 : 0);
    }
}
