/*
 * Holds one notification's header, body and read flag, all set at construction; the read flag can
 * later be changed through setRead, for example to mark it read.
 */
package galtenix.org.hrmselfservice.models.notifications;

public class Notifications {

    private String not_header;
    private String not_body;
    private boolean isRead;

    public Notifications(String not_header, String not_body, boolean isRead) {
        this.not_header = not_header;
        this.not_body = not_body;
        this.isRead = isRead;
    }

    public String getNot_header() {
        return not_header;
    }

    public void setNot_header(String not_header) {
        this.not_header = not_header;
    }

    public String getNot_body() {
        return not_body;
    }

    public void setNot_body(String not_body) {
        this.not_body = not_body;
    }

    /**
     * With isRead and setRead, bean-style naming treats this as a boolean property called read.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
