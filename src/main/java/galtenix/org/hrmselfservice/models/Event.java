/*
 * Models a timed entry with a day, a title, start and end dates and an optional track, and passes
 * it between Android components as a Parcelable. Equality and hashing depend only on id, so two
 * events with the same id match even when their other fields differ. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package galtenix.org.hrmselfservice.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Event implements Parcelable{
    private long id;

    private Day day;

    private Date startTime;

    private String title;

    private Date endTime;

    private Track track;

    /**
     * Leaves id at 0 until setId is called, so events built this way compare equal to each other.
     */
    public Event() {
    }

    public Event(Day day, String title, Date startTime, Date endTime) {
        this.day = day;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    /**
     * Both bounds are exclusive. With a start of 1000 ms and an end of 2000 ms, 1000 and 2000 give
     * false and 1500 gives true. A missing date gives false.
     */
    public boolean isRunningAtTime(long millis) {
        if (startTime == null || endTime == null) return false;

        return startTime.getTime() < millis && millis < endTime.getTime();
    }

    /**
     * Counts whole minutes and truncates the rest, so 10:00:00 to 10:45:59 gives 45. An end before
     * the start gives a negative value, and missing dates give 0.
     */
    public int getDuration() {
        if (startTime == null || endTime == null) return 0;

        return (int) ((endTime.getTime() - startTime.getTime()) / 1000 / 60);
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (id != ((Event) o).id) return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeParcelable(this.day, flags);
        dest.writeString(this.title);
        // -1 marks a missing date
        dest.writeLong(this.startTime != null ? this.startTime.getTime() : -1);
        dest.writeLong(this.endTime != null ? this.endTime.getTime() : -1);
        dest.writeParcelable(this.track, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, day, title, start, end, track.
     * Reordering either side shifts every later value.
     */
    protected Event(Parcel in) {
        this.id = in.readLong();
        this.day = in.readParcelable(Day.class.getClassLoader());
        this.title = in.readString();
        long millis = in.readLong();
        if (millis != -1) {
            this.startTime = new Date(millis);
        }
        millis = in.readLong();
        if (millis != -1) {
            this.endTime = new Date(millis);
        }
        this.track = in.readParcelable(Track.class.getClassLoader());
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
