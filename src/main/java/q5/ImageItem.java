/*
 * Carries an image between screens as a Parcelable. The parcel constructor reads content path,
 * caption and size in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package q5;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image handed to the gallery screens: its content path, its caption and its size in bytes.
 */
public class ImageItem implements Parcelable {

    public String contentPath;
    public String caption;
    public int size;

    /**
     * Caption stays null and size 0 until they are assigned.
     */
    public ImageItem(String contentPath) {
        this.contentPath = contentPath;
    }

    protected ImageItem(Parcel in) {
        contentPath = in.readString();
        caption = in.readString();
        size = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentPath);
        dest.writeString(caption);
        dest.writeInt(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses this CREATOR to rebuild items and arrays from a Parcel.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
