/*
 * A single no-argument trigger, which EncasementAdapter implements by refetching its encashment
 * list.
 */
package galtenix.org.hrmselfservice.activities.leave.encashment.contracts;

public interface UpdateSchedulerListener
{
    void onReceveingUpdateEventTime();
}
