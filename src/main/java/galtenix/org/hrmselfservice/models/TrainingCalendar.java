/*
 * Holds one training calendar entry as six String fields and an int, each with a plain getter and
 * setter and no other logic; strings stay null and count stays 0 until set.
 */
package galtenix.org.hrmselfservice.models;

/**
 * One course on the training calendar; count is its position in the list.
 */
public class TrainingCalendar {

    private String course_id;
    private String course_name;
    /**
     * start_date and end_date are free text; nothing checks their format or that the end does not
     * come before the start.
     */
    private String start_date;
    private String end_date;
    private String location;
    private String description;
    private int count;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    /**
     * setCount stores the number only, so the value does not follow the item if the list is
     * reordered.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
