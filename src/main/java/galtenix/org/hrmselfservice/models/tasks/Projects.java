/*
 * Describes one project, with an id, text details, a colour and icon as strings and a float
 * completion value, and lets it travel between Android components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Tasks embeds a Projects and parcels it through
 * writeParcelable, so this layout is also part of each parcelled task.
 */
package galtenix.org.hrmselfservice.models.tasks;

import android.os.Parcel;
import android.os.Parcelable;

public class Projects implements Parcelable {

    private long projectID;
    private String projectTitle;
    private String projectDescription;
    private String projectCreatedBy;
    private String projectCreatedAt;
    private String projectColor;
    /**
     * A plain float with no range check; nothing here ties it to 0 to 100 or to 0 to 1.
     */
    private float percentageComplete;
    private String projectIcon;

    /**
     * Leaves every string null, the id 0 and the completion 0.0, for callers that fill the object
     * through setters.
     */
    public Projects() {
    }

    public Projects(long projectID, String projectTitle, String projectDescription,
                    String projectCreatedBy, String projectCreatedAt, String projectColor,
                    float percentageComplete, String projectIcon) {
        this.projectID = projectID;
        this.projectTitle = projectTitle;
        this.projectDescription = projectDescription;
        this.projectCreatedBy = projectCreatedBy;
        this.projectCreatedAt = projectCreatedAt;
        this.projectColor = projectColor;
        this.percentageComplete = percentageComplete;
        this.projectIcon = projectIcon;
    }

    public long getProjectID() {
        return projectID;
    }

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    public String getProjectCreatedBy() {
        return projectCreatedBy;
    }

    public void setProjectCreatedBy(String projectCreatedBy) {
        this.projectCreatedBy = projectCreatedBy;
    }

    public String getProjectCreatedAt() {
        return projectCreatedAt;
    }

    public void setProjectCreatedAt(String projectCreatedAt) {
        this.projectCreatedAt = projectCreatedAt;
    }

    public String getProjectColor() {
        return projectColor;
    }

    public void setProjectColor(String projectColor) {
        this.projectColor = projectColor;
    }

    public float getPercentageComplete() {
        return percentageComplete;
    }

    public void setPercentageComplete(float percentageComplete) {
        this.percentageComplete = percentageComplete;
    }

    public String getProjectIcon() {
        return projectIcon;
    }

    public void setProjectIcon(String projectIcon) {
        this.projectIcon = projectIcon;
    }

    /**
     * Returning 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a long, five strings, a float and then one more string; Projects(Parcel) must read
     * exactly this sequence, since a Parcel keeps no field names and one step out of place shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.projectID);
        // writeString accepts null and readString returns it as null, so unset text fields survive
        // the round trip.
        dest.writeString(this.projectTitle);
        dest.writeString(this.projectDescription);
        dest.writeString(this.projectCreatedBy);
        dest.writeString(this.projectCreatedAt);
        dest.writeString(this.projectColor);
        dest.writeFloat(this.percentageComplete);
        dest.writeString(this.projectIcon);
    }

    protected Projects(Parcel in) {
        this.projectID = in.readLong();
        this.projectTitle = in.readString();
        this.projectDescription = in.readString();
        this.projectCreatedBy = in.readString();
        this.projectCreatedAt = in.readString();
        this.projectColor = in.readString();
        this.percentageComplete = in.readFloat();
        this.projectIcon = in.readString();
    }

    /**
     * Parcel readers such as readParcelable look up this static field to rebuild a Projects.
     */
    public static final Parcelable.Creator<Projects> CREATOR = new Parcelable.Creator<Projects>() {
        @Override
        public Projects createFromParcel(Parcel source) {
            return new Projects(source);
        }

        @Override
        public Projects[] newArray(int size) {
            return new Projects[size];
        }
    };
}
