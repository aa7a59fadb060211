/*
 * Wraps one sort label string, set at construction and replaceable through its setter with no
 * validation.
 */
package galtenix.org.hrmselfservice.models.tasks;

public class SortTasks {

    private String sortItem;

    public SortTasks(String sortItem) {
        this.sortItem = sortItem;
    }

    public String getSortItem() {
        return sortItem;
    }

    public void setSortItem(String sortItem) {
        this.sortItem = sortItem;
    }
}
