package galtenix.org.hrmselfservice.models.leave;

/**
 * One requested leave day, shown by its date label.
 */
public class Leave {
    private String date;

    public Leave(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
