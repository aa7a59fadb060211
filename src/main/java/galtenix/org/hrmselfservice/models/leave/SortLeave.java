/*
 * Wraps one sort option as a string that is set at construction and can be changed through the
 * setter.
 */
package galtenix.org.hrmselfservice.models.leave;

public class SortLeave {
    private String sortItem;

    public SortLeave(String sortItem){
        this.sortItem=sortItem;
    }

    public String getSortItem() {
        return sortItem;
    }

    public void setSortItem(String sortItem) {
        this.sortItem = sortItem;
    }
}
