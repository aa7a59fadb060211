/*
 * Empty public class with no fields or methods, so it holds no behaviour.
 */
package galtenix.org.hrmselfservice.activities.calendar;

public class OtherFuctions {



}
