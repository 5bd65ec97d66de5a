/*
 * Wraps a SparseBooleanArray so it can go into and come back out of a Parcel. writeToParcel and
 * CREATOR mirror each other: one writes the single array and the other reads it back into a new
 * wrapper.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * Carries a SparseBooleanArray through a Bundle, since the array itself is not Parcelable.
 */
public class SparseBooleanState implements Parcelable {
    public final SparseBooleanArray values;

    public SparseBooleanState(SparseBooleanArray values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array is the only content written, so createFromParcel rebuilds the whole wrapper
        // from it.
        dest.writeSparseBooleanArray(values);
    }

    public static final Creator<SparseBooleanState> CREATOR = new Creator<SparseBooleanState>() {
        @Override
        public SparseBooleanState createFromParcel(Parcel in) {
            return new SparseBooleanState(in.readSparseBooleanArray());
        }

        @Override
        public SparseBooleanState[] newArray(int size) {
            return new SparseBooleanState[size];
        }
    };
}
