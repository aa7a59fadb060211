/*
 * Declares one callback that receives the encashment record a cancellation refers to.
 */
package galtenix.org.hrmselfservice.activities.leave.encashment.contracts;

import galtenix.org.hrmselfservice.models.leave.Encasement;

public interface CancelEncashementListener
{
    void onCancelEcashment(Encasement encasement);
}
