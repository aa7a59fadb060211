/*
 * Fragment that shows the R.layout.recyclerview layout inflated bare, with no adapter, data or
 * listeners attached. Instances come from a no-argument factory, and the other lifecycle hooks
 * only delegate to the superclass.
 */
package galtenix.org.hrmselfservice.chat.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galtenix.org.hrmselfservice.R;

public class LinksFragment extends Fragment
{
    /**
     * Create a new instance of LinksFragment.
     */
    public static LinksFragment newInstance()
    {
        // No arguments Bundle is set, so nothing is passed to the new instance.
        LinksFragment f = new LinksFragment();
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The superclass result, null by default, is discarded; the returned view comes only from
        // the inflation below.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot must be false: the fragment manager adds the returned view to container
        // itself. Attaching it here as well would give the view a parent before that add.
        View rootView = inflater.inflate(R.layout.recyclerview, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
