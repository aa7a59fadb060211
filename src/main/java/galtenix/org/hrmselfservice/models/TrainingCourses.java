/*
 * Holds one course's id, short_name and description as Strings with a plain getter and setter
 * each; values stay null until set and nothing is checked.
 */
package galtenix.org.hrmselfservice.models;

/**
 * One training course.
 */
public class TrainingCourses {

    private String id;
    private String short_name;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
