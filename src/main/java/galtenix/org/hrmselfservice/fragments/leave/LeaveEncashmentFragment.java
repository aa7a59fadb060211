/*
 * Two buttons swap the apply page or the status page into R.id.container through the activity's
 * support FragmentManager. Each swap goes on the back stack, so Back returns to the previous page.
 * On first creation the status page is placed there with no back-stack entry. The pages come from
 * their getInstance methods, so loadFragment skips one that is already added.
 */
package galtenix.org.hrmselfservice.fragments.leave;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.leave.encashment.layouts.ApplyEncashementFragment;
import galtenix.org.hrmselfservice.activities.leave.encashment.layouts.LeaveEncasementStatusFragment;

/**
 * The encashment tab: buttons for the apply form and the status list, which it places in
 * R.id.container through the activity's FragmentManager, as the two pages do themselves. The tab
 * opens on the status list. Placed in R.id.container itself (the status page's button), it shows
 * only its two buttons.
 */
public class LeaveEncashmentFragment extends Fragment {
    /**
     * Used only by getInstance; newInstance builds a new fragment on every call and leaves this
     * field alone.
     */
    private static LeaveEncashmentFragment leaveEncashmentFragment;

    public static Fragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("argsInstance", position);
        LeaveEncashmentFragment fragment = new LeaveEncashmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * synchronized, so concurrent callers get the same single instance. Unlike newInstance, it
     * sets no arguments.
     */
    public static synchronized Fragment getInstance() {
        if (leaveEncashmentFragment == null) {
            leaveEncashmentFragment = new LeaveEncashmentFragment();
        }
        return leaveEncashmentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_encashment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bt_encashment_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(ApplyEncashementFragment.getInstance(), true);
            }
        });
        view.findViewById(R.id.bt_encashment_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(LeaveEncasementStatusFragment.getInstance(), true);
            }
        });
        // getId is the id of the container this fragment was placed in. When that is
        // R.id.container, the fragment occupies the slot it would load pages into, so no page is
        // loaded and the inner slot is hidden.
        if (getId() == R.id.container) {
            view.findViewById(R.id.container).setVisibility(View.GONE);
        } else if (savedInstanceState == null) {
            loadFragment(LeaveEncasementStatusFragment.getInstance(), false);
        }
    }

    private void loadFragment(Fragment fragment, boolean addToBackStack) {
        // A page that is already added, e.g. after a second tap on the same button, is left in
        // place and no transaction is made.
        if (fragment.isAdded()) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
