/*
 * A fragment type that adds no behaviour of its own.
 */
package galtenix.org.hrmselfservice.fragments.profile;

import android.support.v4.app.Fragment;

public class PersonalAddressFragment extends Fragment {
}
