/*
 * Each instance inflates fragment_contact_details as its whole view, and newInstance passes an int
 * and a title into it through the arguments Bundle.
 */
package galtenix.org.hrmselfservice.fragments.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galtenix.org.hrmselfservice.R;

public class ContactDetailsFrament extends Fragment{

    /**
     * The arguments Bundle stays attached to the fragment when the framework re-creates it with
     * the no-argument constructor, so values passed here come back through getArguments().
     */
    public static ContactDetailsFrament newInstance(int someInt, String someTitle) {
        ContactDetailsFrament myFragment = new ContactDetailsFrament();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       View contactDetailsView = inflater.inflate(R.layout.fragment_contact_details,container,false);


        return contactDetailsView;
    }
}
