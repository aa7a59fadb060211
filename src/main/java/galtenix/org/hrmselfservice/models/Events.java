/*
 * Holds one event's details as nine String fields with a plain getter and setter each and no other
 * logic; every value stays null until set and is returned exactly as set, and times are kept as
 * text with no format or time zone applied.
 */
package galtenix.org.hrmselfservice.models;

/**
 * One company event.
 */
public class Events {

    private String event_id;
    private String event_title;
    /**
     * start_time and end_time are independent strings; nothing here checks that either parses or
     * that the end comes after the start.
     */
    private String start_time;
    private String end_time;
    private String venue;
    private String event_type;
    /**
     * color_code stays text and is never converted here, so turning it into a color happens
     * wherever it is read.
     */
    private String color_code;
    private String created_date;
    private String created_by;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    /**
     * setCreated_by and setCreated_date are separate; setting one leaves the other as it was.
     */
    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }
}
