/*
 * Inflates fragment_important_numbers as its whole view, and newInstance passes an int and a title
 * into it through the arguments Bundle.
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
 * ImportantNumbersFragment
 */

public class ImportantNumbersFragment extends Fragment {
    /**
     * The values go into the arguments Bundle so they are restored with the fragment after
     * re-creation; nothing in this class reads them back.
     */
    public static ImportantNumbersFragment newInstance(int someInt, String someTitle) {
        ImportantNumbersFragment myFragment = new ImportantNumbersFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View importantNumbersView = inflater.inflate(R.layout.fragment_important_numbers, container, false);

        return importantNumbersView;
    }
}
