package galtenix.org.hrmselfservice.models.training;

/**
 * One choice of a picker list; its text is what the list row and the picker show.
 */
public class Selector {
    private String id;
    private String selector;

    public Selector(String id, String selector) {
        this.id = id;
        this.selector = selector;
    }

    public String getId() {
        return id;
    }

    public String getSelector() {
        return selector;
    }

    @Override
    public String toString() {
        return selector;
    }
}
