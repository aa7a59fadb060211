package galtenix.org.hrmselfservice.fragments.profile;

import android.support.v4.app.Fragment;

/**
 *  * HobbiesFragment
 */

public class HobbiesFragment extends Fragment{
}
