package galtenix.org.hrmselfservice.models.notifications;

/**
 * One dated item of the notification list: a name, its time, a line of content and a drawable.
 */
public class taskNotification {

    private String taskName;
    private String taskTimeStamp;
    private String taskContent;
    private int taskImage;

    public taskNotification(String taskName, String taskTimeStamp, String taskContent, int taskImage) {
        this.taskName = taskName;
        this.taskTimeStamp = taskTimeStamp;
        this.taskContent = taskContent;
        this.taskImage = taskImage;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskTimeStamp() {
        return taskTimeStamp;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public int getTaskImage() {
        return taskImage;
    }
}
