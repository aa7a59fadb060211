/*
 * A Parcelable holder of a day's index and date. writeToParcel and the Parcel constructor must
 * keep the same order, an int then a long, or the values come back wrong when a Day is
 * unparcelled.
 */
package galtenix.org.hrmselfservice.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A day of the schedule (table days: _index, date in milliseconds).
 */
public class Day implements Parcelable {

    private int index;
    private long date;

    public Day() {
    }

    protected Day(Parcel in) {
        this.index = in.readInt();
        this.date = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeLong(this.date);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a Day, or an array of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Day> CREATOR = new Parcelable.Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel source) {
            return new Day(source);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };
}
