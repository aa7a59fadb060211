/*
 * Shows only the completed tasks from a list passed in the fragment arguments, and opens a task's
 * description screen when its row is tapped. onCreate reads the parcelable list under the
 * "taskDetails" key, and onViewCreated keeps the tasks whose isCompleted is true and binds them to
 * the adapter. onItemClick maps a position back to a task through that adapter. newInstance sets
 * no arguments, so the caller must call setArguments with the list before the fragment is created.
 */
package galtenix.org.hrmselfservice.fragments.taskfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.tasks.TaskDescriptionActivity;
import galtenix.org.hrmselfservice.adapters.tasks.TaskDetailsRecyclerAdapter;
import galtenix.org.hrmselfservice.models.tasks.Tasks;

public class DoneTaskDetailsFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * The caller must put the list into the arguments under this same key.
     */
    private String PARCEL_KEY = "taskDetails";
    ArrayList<Tasks> taskDetails;
    Tasks task;
    RecyclerView taskDetailsRecyclerView;

    ArrayList<Tasks> doneTaskDetails = new ArrayList<>();
    TaskDetailsRecyclerAdapter taskDetailsRecyclerAdapter;


    public static DoneTaskDetailsFragment newInstance(){
        return new DoneTaskDetailsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when no arguments were set, and getParcelableArrayList returns null
        // for a missing key. In that case the loop in onViewCreated fails.
        taskDetails = this.getArguments().getParcelableArrayList(PARCEL_KEY);
        Log.e("NewTask", ""+ taskDetails);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        taskDetailsRecyclerView = view.findViewById(R.id.recycler_view_task_details);
        taskDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        taskDetailsRecyclerView.setHasFixedSize(true);

        // The field outlives the view, and onViewCreated runs again each time the view is rebuilt.
        // Without this clear, every completed task would be added again.
        doneTaskDetails.clear();
        for (Tasks tasks : taskDetails){
            if (tasks.isCompleted()){
                doneTaskDetails.add(tasks);
            }
        }

        taskDetailsRecyclerAdapter = new TaskDetailsRecyclerAdapter(doneTaskDetails, this);
        taskDetailsRecyclerView.setAdapter(taskDetailsRecyclerAdapter);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tasks elements = taskDetailsRecyclerAdapter.getItem(position);
        // The position is the adapter's, which indexes doneTaskDetails, not the full taskDetails
        // list.
        startActivity(TaskDescriptionActivity.intentFor(getActivity(), elements));
    }
}
