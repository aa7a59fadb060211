/*
 * Shows the fragment_add_dependents layout, and newInstance passes an index into it through the
 * arguments Bundle.
 */
package galtenix.org.hrmselfservice.fragments.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galtenix.org.hrmselfservice.R;

/**
 * DependentsFragment
 */

public class DependentsFragment extends Fragment {
    /**
     * The index goes into the arguments Bundle rather than a field so that it survives re-creation
     * by the framework, which builds fragments through the no-argument constructor and restores
     * their arguments.
     */
    public static DependentsFragment newInstance(int index) {
        DependentsFragment dependentsFragment = new DependentsFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        dependentsFragment.setArguments(args);
        return dependentsFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_dependents, container, false);
    }

    /**
     * Only passes the call to the superclass; no views of the inflated layout are wired here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
