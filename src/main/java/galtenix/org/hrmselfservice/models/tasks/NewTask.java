/*
 * Extends Comment with a task's icon, title, dates, urgency, completion flag and id; its string
 * fields start empty, not null.
 */
package galtenix.org.hrmselfservice.models.tasks;

public class NewTask extends Comment {

    private int taskIcon;
    private String taskTitle = "";
    private String taskStrDate = "";
    private String taskEndDate = "";
    private String taskUrgency = "";
    private boolean isCompleted;
    private int taskID;

}
