/*
 * Declares one callback that receives the encashment record an update refers to.
 */
package galtenix.org.hrmselfservice.activities.leave.encashment.contracts;

import galtenix.org.hrmselfservice.models.leave.Encasement;

public interface EncashmentUpdateEventListener
{
    void onUpdateEcashment(Encasement encasement);
}
