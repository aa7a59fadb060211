/*
 * Declares an empty class with no fields or methods.
 */
package galtenix.org.hrmselfservice.adapters;

public class TaskListAdapter {
}
