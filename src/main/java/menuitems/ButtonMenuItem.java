/*
 * A type 2 menu row holding an id and button text; the text is parcelled after the base type and
 * id.
 */
package menuitems;

import android.os.Parcel;

public class ButtonMenuItem extends MenuItemBase {

    public final int id;
    public String text;

    public ButtonMenuItem(int id) {
        super(2);
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The CREATOR has already read the type and id, so only the text remains.
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(text);
    }
}
