package galtenix.org.hrmselfservice.models.notifications;

/**
 * One row of the list of all notifications: title, message and time.
 */
public class NotificationsDialog {

    private String title;
    private String message;
    private String time;

    public NotificationsDialog(String title, String message, String time) {
        this.title = title;
        this.message = message;
        this.time = time;
    }

    public String gettTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
