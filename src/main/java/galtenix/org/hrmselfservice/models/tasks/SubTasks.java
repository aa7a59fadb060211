/*
 * Holds one subtask's text and completion flag; the three constructors let callers give neither,
 * the text only, or both.
 */
package galtenix.org.hrmselfservice.models.tasks;

public class SubTasks {
    private String subtask;
    private boolean isSubTaskComplete;

    public SubTasks() {
    }

    /**
     * The flag stays false here, so a subtask made from text alone starts incomplete.
     */
    public SubTasks(String subtask) {
        this.subtask = subtask;
    }

    public SubTasks(String subtask, boolean isSubTaskComplete) {
        this.subtask = subtask;
        this.isSubTaskComplete = isSubTaskComplete;
    }

    public String getSubtask() {
        return subtask;
    }

    public void setSubtask(String subtask) {
        this.subtask = subtask;
    }

    public boolean isSubTaskComplete() {
        return isSubTaskComplete;
    }

    public void setSubTaskComplete(boolean subTaskComplete) {
        isSubTaskComplete = subTaskComplete;
    }
}
