package galtenix.org.hrmselfservice.chat.models;

/**
 * One chat status ("about" text) with the time it was set, a row of table_chat_states.
 */
public class ChatStates {
    private String status;
    private long date;

    public ChatStates() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
