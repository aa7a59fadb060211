/*
 * Adds nothing to Fragment except a factory that returns a new instance with no arguments.
 */
package galtenix.org.hrmselfservice.fragments.taskfragments;

import android.support.v4.app.Fragment;

public class ArchivedTaskDetailsFragment extends Fragment{
    public static ArchivedTaskDetailsFragment newInstance(){
        return new ArchivedTaskDetailsFragment();
    }
}
