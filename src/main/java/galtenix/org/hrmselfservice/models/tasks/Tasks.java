/*
 * Models a task that is also an Event, adding a project, a day, a track, start and end dates,
 * descriptive strings, a completion figure and five status flags, and parcels it for passing
 * between Android components. writeToParcel first lets Event write its part and then appends this
 * class's fields; the Parcel constructor calls super(in) and reads them back in the same order.
 * Equality and hashing both combine Event's equals and hashCode with taskID, so they stay in step.
 */
package galtenix.org.hrmselfservice.models.tasks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import galtenix.org.hrmselfservice.models.Day;
import galtenix.org.hrmselfservice.models.Event;
import galtenix.org.hrmselfservice.models.Track;

public class Tasks extends Event implements Parcelable {

    private long taskID;
    private Projects projects;
    /**
     * Day and track start as new objects, so getDay and getTrack return non-null until a caller
     * sets null; parceling also relies on this, since their writeToParcel is called on them
     * directly.
     */
    private Day day = new Day();
    /**
     * Parcelled as epoch milliseconds; a Date at exactly 0 ms is written as 0 and therefore read
     * back as null.
     */
    private Date startTime;
    private Date endTime;
    private Track track = new Track();
    private String taskDetailCreatedBy;
    private String taskCreatedAt;
    private String taskTitle;
    private String taskDescription;
    private String taskStrDate;
    private String taskEndDate;
    private float taskPercentageComplete;
    private boolean isUrgent;
    private boolean isCompleted;
    private boolean isFavorite;
    private boolean isSent;
    private boolean isArchived;

    public Tasks() {
    }

    public long getTaskID() {
        return taskID;
    }

    public void setTaskID(long taskID) {
        this.taskID = taskID;
    }

    public String getTaskDetailCreatedBy() {
        return taskDetailCreatedBy;
    }

    public void setTaskDetailCreatedBy(String taskDetailCreatedBy) {
        this.taskDetailCreatedBy = taskDetailCreatedBy;
    }

    public String getTaskCreatedAt() {
        return taskCreatedAt;
    }

    public void setTaskCreatedAt(String taskCreatedAt) {
        this.taskCreatedAt = taskCreatedAt;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getTaskStrDate() {
        return taskStrDate;
    }

    public void setTaskStrDate(String taskStrDate) {
        this.taskStrDate = taskStrDate;
    }

    public String getTaskEndDate() {
        return taskEndDate;
    }

    public void setTaskEndDate(String taskEndDate) {
        this.taskEndDate = taskEndDate;
    }

    public float getTaskPercentageComplete() {
        return taskPercentageComplete;
    }

    public void setTaskPercentageComplete(float taskPercentageComplete) {
        this.taskPercentageComplete = taskPercentageComplete;
    }

    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * This and setFavorite both write isFavorite; either may be called.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public Projects getProjects() {
        return projects;
    }

    public void setProjects(Projects projects) {
        this.projects = projects;
    }

    @Override
    public Day getDay() {
        return day;
    }

    @Override
    public void setDay(Day day) {
        this.day = day;
    }

    @Override
    public Track getTrack() {
        return track;
    }

    @Override
    public void setTrack(Track track) {
        this.track = track;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Leaves out day, track and the start and end dates; projects prints through Projects'
     * toString, which that class does not override.
     */
    @Override
    public String toString() {
        return "Tasks{" +
                "taskID='" + taskID + '\'' +
                ", projects=" + projects +
                ", taskDetailCreatedBy='" + taskDetailCreatedBy + '\'' +
                ", taskCreatedAt='" + taskCreatedAt + '\'' +
                ", taskTitle='" + taskTitle + '\'' +
                ", taskDescription='" + taskDescription + '\'' +
                ", taskStrDate='" + taskStrDate + '\'' +
                ", taskEndDate='" + taskEndDate + '\'' +
                ", taskPercentageComplete=" + taskPercentageComplete +
                ", isUrgent=" + isUrgent +
                ", isCompleted=" + isCompleted +
                ", isFavorite=" + isFavorite +
                ", isSent=" + isSent +
                ", isArchived=" + isArchived +
                "'}";
    }

    /**
     * Equal only for the exact same runtime class, when Event's equals also agrees and taskID
     * matches; a subclass instance never equals a Tasks.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Tasks tasks = (Tasks) o;
        return taskID == tasks.taskID;

    }

    @Override
    public int hashCode() {

        int result = super.hashCode();
        // Folds the 64-bit taskID into an int by XORing its high and low halves: taskID 5 adds 5
        // to 31 times Event's hash, while taskID 4294967297 (high 1, low 1) folds to 0. Using the
        // same inputs as equals keeps equal tasks hashing alike.
        result = 31 * result + (int) (taskID ^ (taskID >>> 32));
        return result;
    }

    /**
     * Returning 0 marks no file descriptors inside the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Field order here is the wire format; Tasks(Parcel) must mirror it step for step after super.
     * A null day or track makes the direct writeToParcel calls below throw NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.taskID);
        // writeParcelable records the class name before the data and also handles a null project.
        dest.writeParcelable(this.projects, flags);
        // Day and Track are written with no class name or null marker and are rebuilt through
        // their own CREATORs. Both start as empty objects, and they come back as plain Day
        // and Track.
        this.day.writeToParcel(dest, flags);
        // 0 marks a missing date
        dest.writeLong(this.startTime != null ? this.startTime.getTime() : 0L);
        dest.writeLong(this.endTime != null ? this.endTime.getTime() : 0L);
        this.track.writeToParcel(dest, flags);
        dest.writeString(this.taskDetailCreatedBy);
        dest.writeString(this.taskCreatedAt);
        dest.writeString(this.taskTitle);
        dest.writeString(this.taskDescription);
        dest.writeString(this.taskStrDate);
        dest.writeString(this.taskEndDate);
        dest.writeFloat(this.taskPercentageComplete);
        dest.writeByte(this.isUrgent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCompleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isArchived ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the order writeToParcel wrote: Event's part, id, project, day, the two dates,
     * track, six strings, the float and five flag bytes.
     */
    protected Tasks(Parcel in) {
        super(in);
        this.taskID = in.readLong();
        // The Projects class loader lets the recorded class name be resolved when unmarshalling.
        this.projects = in.readParcelable(Projects.class.getClassLoader());
        this.day = Day.CREATOR.createFromParcel(in);
        long tmpStartTime = in.readLong();
        // A 0 brings back a null date, matching how writeToParcel encodes a missing one.
        this.startTime = tmpStartTime == 0 ? null : new Date(tmpStartTime);
        long tmpEndTime = in.readLong();
        this.endTime = tmpEndTime == 0 ? null : new Date(tmpEndTime);
        this.track = Track.CREATOR.createFromParcel(in);
        this.taskDetailCreatedBy = in.readString();
        this.taskCreatedAt = in.readString();
        this.taskTitle = in.readString();
        this.taskDescription = in.readString();
        this.taskStrDate = in.readString();
        this.taskEndDate = in.readString();
        this.taskPercentageComplete = in.readFloat();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.isUrgent = in.readByte() != 0;
        this.isCompleted = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.isSent = in.readByte() != 0;
        this.isArchived = in.readByte() != 0;
    }

    /**
     * Used by Parcel readers to rebuild a Tasks; newArray returns an array of nulls to be filled.
     */
    public static final Parcelable.Creator<Tasks> CREATOR = new Parcelable.Creator<Tasks>() {
        @Override
        public Tasks createFromParcel(Parcel source) {
            return new Tasks(source);
        }

        @Override
        public Tasks[] newArray(int size) {
            return new Tasks[size];
        }
    };
}
