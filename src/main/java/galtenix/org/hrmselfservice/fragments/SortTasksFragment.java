/*
 * Shows one row per task sort key in a bottom sheet. A tap passes that row item's sort value to
 * the host activity's onComplete and closes the sheet. The host must implement OnCompleteListener,
 * because onAttach casts it unchecked and a mismatch throws ClassCastException at attach time.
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

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.SortAdapter;
import galtenix.org.hrmselfservice.models.leave.SortLeave;

/**
 * Bottom sheet listing the task sort keys; the key picked goes to the hosting activity through
 * OnCompleteListener and the sheet closes.
 */
public class SortTasksFragment extends BottomSheetDialogFragment {

    /**
     * Each key builds one row, in this order.
     */
    private static final String[] SORT_KEYS = {"CREATED_AT", "TASK_END_DATE", "TASK_URGENCY",
            "TASK_IS_COMPLETED", "PROJECT", "TASK_IS_FAVORITE"};

    private OnCompleteListener mListener;

    public interface OnCompleteListener {
        void onComplete(String orderby);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnCompleteListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_tasks, container, false);
        // Declared final so the click listener can read it; the tapped position indexes this list,
        // which backs the adapter's rows one to one.
        final ArrayList<SortLeave> sortItems = new ArrayList<>();
        for (String key : SORT_KEYS) {
            sortItems.add(new SortLeave(key));
        }
        ListView lvSort = view.findViewById(R.id.lv_sort_tasks);
        lvSort.setAdapter(new SortAdapter(getContext(), sortItems));
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // e.g. the second row yields the sort value of the item built from
                // "TASK_END_DATE".
                mListener.onComplete(sortItems.get(position).getSortItem());
                dismiss();
            }
        });
        return view;
    }
}
