package menuitems;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of a bottom-sheet menu. The type is also the row's view type: 0 header, 1 action,
 * 2 button, 3 toggle, 4 link. One CREATOR rebuilds every kind from its type.
 */
public abstract class MenuItemBase implements Parcelable {

    public static final Creator<MenuItemBase> CREATOR = new Creator<MenuItemBase>() {

        @Override
        public MenuItemBase createFromParcel(Parcel in) {
            int type = in.readInt();
            int id = in.readInt();
            MenuItemBase item;
            switch (type) {
                case 0:
                    item = new MenuTitleItem(null);
                    break;
                case 1:
                    item = new ActionMenuItem(id);
                    break;
                case 2:
                    item = new ButtonMenuItem(id);
                    break;
                case 3:
                    item = new ToggleMenuItem(id);
                    break;
                default:
                    item = new LinkMenuItem(id);
                    break;
            }
            item.readFromParcel(in);
            return item;
        }

        @Override
        public MenuItemBase[] newArray(int size) {
            return new MenuItemBase[size];
        }
    };

    public final int type;

    public MenuItemBase(int type) {
        this.type = type;
    }

    /**
     * The id given to the subclass constructor; -1 for a header.
     */
    public abstract int getId();

    public abstract void readFromParcel(Parcel in);

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeInt(getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
