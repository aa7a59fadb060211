/*
 * EncasementAdapter calls this when a whole row is tapped, passing the row's record and the tapped
 * view.
 */
package galtenix.org.hrmselfservice.activities.leave.encashment.contracts;

import android.view.View;

import galtenix.org.hrmselfservice.models.leave.Encasement;

public interface EncasementListener
{
    void onEncashmentClicked(Encasement encasement, View sender);
}
