/*
 * Pairs a start callback, which gets the record being updated, with a finish callback, which gets
 * the remote response.
 */
package galtenix.org.hrmselfservice.activities.leave.encashment.contracts;

import galtenix.org.hrmselfservice.models.leave.Encasement;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;

public interface EncashmentUpdateListener
{
    void startedUpdating(Encasement encasement);

    void finishedUpdating(RemoteResponse response);

}
