/*
 * Holds a track's id, name and type and flattens them into an Android Parcel so instances can be
 * passed between components.
 */
package galtenix.org.hrmselfservice.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track of the schedule (table tracks: id, name, type).
 */
public class Track implements Parcelable {

    private long id;
    private String name;
    private String type;

    public Track() {
    }

    /**
     * Reads a long, then name, then type, the same order writeToParcel writes them. A change to
     * either side needs the same change to the other, or later fields are read from the wrong
     * bytes.
     */
    protected Track(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    /**
     * Android finds this public static CREATOR by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
