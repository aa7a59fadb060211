/*
 * Fills a list with one SortLeave per entry of SORT_KEYS. On a tap, it sends the key at the tapped
 * position to the host activity's onComplete and dismisses itself. onAttach fixes the listener, so
 * any activity that shows this sheet must implement OnCompleteListener.
 */
package galtenix.org.hrmselfservice.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.SortAdapter;
import galtenix.org.hrmselfservice.models.leave.SortLeave;

/**
 * Bottom sheet listing the columns a leave-request list can be sorted by. A tap hands the column
 * name to the host activity's OnCompleteListener and closes the sheet.
 */
public class SortLeaveDaysFragment extends BottomSheetDialogFragment {
    /**
     * The rows appear in this array's order, and the tap handler indexes this same array, so
     * adding or reordering keys changes both together.
     */
    private static final String[] SORT_KEYS = {"date_sent", "leave_type", "status", "start_date"};

    private OnCompleteListener mListener;

    public interface OnCompleteListener {
        void onComplete(String orderby);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the activity, so a host without the interface fails
            // as soon as the sheet attaches rather than on the first tap.
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_leave_days, container, false);
        List<SortLeave> sortLeaves = new ArrayList<>();
        for (String key : SORT_KEYS) {
            sortLeaves.add(new SortLeave(key));
        }
        ListView lvSort = (ListView) view.findViewById(R.id.lv_sort);
        lvSort.setAdapter(new SortAdapter(getActivity(), sortLeaves));
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // e.g. tapping the third row passes "status".
                mListener.onComplete(SORT_KEYS[position]);
                dismiss();
            }
        });
        return view;
    }
}
