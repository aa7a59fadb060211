/*
 * A dialog for choosing a project. It fetches the project list from a server with Volley, shows
 * it, saves each project to the local database and returns the choice to the host activity.
 * onCreateDialog opens a writable database and wraps it in ProjectsDataSource. setupDialog builds
 * the view and calls getProjects, whose response handler reads the "result" array, fills
 * projectList and the local table, and then builds the adapter. A tap on a project row or on the
 * unassigned row calls the activity's OnCompleteListener and dismisses. A successful parse closes
 * the database; otherwise onDestroy closes it, and onDestroy also cancels the request.
 */
package galtenix.org.hrmselfservice.fragments.taskfragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.tasks.ProjectListRecyclerAdapter;
import galtenix.org.hrmselfservice.config.Constants;
import galtenix.org.hrmselfservice.database.datasource.ProjectsDataSource;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.singleton.MySingleton;

public class SelectProjectDialog extends DialogFragment {
    private static final String TAG = "SelectProjectDialog";
    private SQLiteDatabase mDatabase;
    private TasksDbHelper mDbHelper;
    /**
     * Wraps mDatabase, so it only works while mDatabase is open.
     */
    private ProjectsDataSource mDataSource;

    RecyclerView rvProjects;
    ImageView ivCancel;
    private ProjectListRecyclerAdapter projectListRecyclerAdapter;

    private OnCompleteListener mListener;
    private TextView tvUnassignedtask, tvInitials;

    private ProgressBar projectsProgressBar;
    private LinearLayout llUnassignedTask;
    /**
     * Cleared and refilled on each successful response, so projects from a previous fetch do not
     * pile up.
     */
    ArrayList<Projects> projectList = new ArrayList<>();
    private JsonObjectRequest jsonObjectRequest;



    public interface OnCompleteListener{
        public void onComplete(Projects project);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the interface fails here, and the new
            // exception names that activity.
            mListener = (SelectProjectDialog.OnCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Set before any content is added, which requestFeature requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //create database object
        mDbHelper = new TasksDbHelper(getActivity());
        // onCreateDialog runs before setupDialog, so mDataSource exists before getProjects sends
        // its request.
        mDatabase = mDbHelper.getWritableDatabase();
        mDataSource = new ProjectsDataSource(mDatabase);
        return dialog;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = View.inflate(getContext(), R.layout.select_project_dialog, null);
        // Only the cancel icon, the back key or a choice closes this dialog; a tap outside does
        // not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Handler handler = new Handler();

        Runnable dismissDialog = new Runnable() {
            @Override
            public void run() {
            }
        };

        long delay = 6000;
        handler.postDelayed(dismissDialog, delay);

        // Get the widget references from the dialog layout
        rvProjects = dialog.findViewById(R.id.rv_projects);
        rvProjects.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        rvProjects.setHasFixedSize(true);
        projectsProgressBar = dialog.findViewById(R.id.projects_progress_bar);

        ivCancel = dialog.findViewById(R.id.iv_cancel_dialog);
        tvUnassignedtask = dialog.findViewById(R.id.tv_unassigned_task);

        //getProject initials to display into project image icon
        tvInitials = dialog.findViewById(R.id.tvInitials);

        // circle_bg must inflate to a GradientDrawable for the cast on the next line to succeed.
        tvInitials.setBackgroundResource(R.drawable.circle_bg);
        GradientDrawable circleColor = (GradientDrawable) tvInitials.getBackground();
        circleColor.setColor(Color.RED);
        circleColor.setStroke(5, Color.RED);

        // The request is sent before the click listeners below are set. Volley delivers the
        // response on the main thread later, after setupDialog has returned.
        getProjects();

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        llUnassignedTask = dialog.findViewById(R.id.ll_unassigned_task);
        llUnassignedTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unassigned choice is a locally built project with ID 0, the unassigned_task
                // string as title and a fixed creator name. Its date, description, colour and icon
                // are null, so the listener must handle null fields.
                Projects project = new Projects();
                project.setProjectID((long) 0);
                project.setProjectTitle(getResources().getString(R.string.unassigned_task));
                project.setProjectCreatedBy("Taylor Reed");
                project.setProjectCreatedAt(null);
                project.setProjectDescription(null);
                project.setProjectColor(null);
                project.setPercentageComplete((float) 0);
                project.setProjectIcon(null);
                mListener.onComplete(project);
                dialog.dismiss();
            }
        });
    }

    public void getProjects(){

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constants.URL_PROJECTS_LIST, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // A response without a "result" array throws JSONException. The catch
                            // below then hides the spinner and shows the toast.
                            JSONArray jsonArray = response.getJSONArray("result");
                            projectList.clear();

                            // Each field is read with getString, which throws if a key is missing.
                            // That stops the whole loop. Projects already parsed stay in
                            // projectList, but no adapter is built, so none of them are shown.
                            for(int i = 0; i<jsonArray.length(); i++){
                                Projects projects = new Projects();
                                JSONObject presentObject = jsonArray.getJSONObject(i);

                                String projectID = presentObject.getString("ProjectID");
                                // The ID arrives as text and must be numeric, for example "42"
                                // becomes 42L.
                                projects.setProjectID(Long.valueOf(projectID));

                                String ProjectName = presentObject.getString("ProjectName");
                                projects.setProjectTitle(ProjectName);

                                String ProjectCreatedBy = presentObject.getString("CreatedBy");
                                projects.setProjectCreatedBy(ProjectCreatedBy);

                                String ProjectCreatedAt = presentObject.getString("CreatedAt");
                                projects.setProjectCreatedAt(ProjectCreatedAt);

                                String ProjectColor = presentObject.getString("color");
                                projects.setProjectColor(ProjectColor);
                                String ProjectIcon = presentObject.getString("ProjectIcon");
                                projects.setProjectIcon(ProjectIcon);

                                projectList.add(projects);

                                // A failure is logged and skipped for that one project, so the
                                // list still shows. The stored copy always uses "Description" and
                                // 90 percent complete, whatever the response says. A project stored
                                // before is updated, so each opening keeps one row per project.
                                try {
                                    Projects projectObj = new Projects(Long.parseLong(projectID), ProjectName, "Description", ProjectCreatedBy, ProjectCreatedAt, ProjectColor, 90, ProjectIcon);
                                    if (!mDataSource.update(projectObj)) {
                                        mDataSource.insert(projectObj);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "Database Insert Error: " + e.getMessage());
                                }

                            }
                            // The adapter is built once, after the loop. Row positions therefore
                            // index projectList in response order.
                            projectListRecyclerAdapter = new ProjectListRecyclerAdapter(projectList, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Projects elements = projectListRecyclerAdapter.getItem(position);
                                    mListener.onComplete(elements);
                                    // getProjects has no dialog parameter, so the fragment's own
                                    // dialog is dismissed.
                                    getDialog().dismiss();
                                }
                            });

                            rvProjects.setAdapter(projectListRecyclerAdapter);
                            projectsProgressBar.setVisibility(View.GONE);
                            // Closed as soon as the list is saved. A second call to getProjects
                            // would fail its database writes, and the inner catch would log them.
                            mDatabase.close();

                        }catch (JSONException ex){
                            // After a parse failure the database is still open and is closed in
                            // onDestroy.
                            projectsProgressBar.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "Unable to fetch data", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        projectsProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Unable to fetch data", Toast.LENGTH_LONG).show();
                        // Volley's NoConnectionError is a subclass of NetworkError. It must be
                        // tested before NetworkError, or it would be logged as a plain network
                        // error. The user sees the same toast for every kind of error.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Log.e("Timeout Response", "Timeout Error");
                        } else if (error instanceof AuthFailureError) {
                            Log.e("Authentication Response", "AuthFailureError");
                        } else if (error instanceof ServerError) {
                            Log.e("Server Response", "ServerError");
                        } else if (error instanceof NetworkError) {
                            Log.e("Network Response", "NetworkError");
                        } else if (error instanceof ParseError) {
                            Log.e("Parse Response", "Parse Error");
                            Log.e("Parse Response", "" + error.getMessage());
                        }
                    }
                }
        );

        // The timeout is 30000 ms, with one retry and a backoff multiplier of 1. The retry's
        // timeout grows by 30000 × 1 to 60000 ms, so one request can wait up to about 90 seconds
        // before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1f));

        // The request goes into the app-wide queue held by MySingleton, not a queue owned by this
        // dialog.
        MySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Volley request does not deliver its listeners, so neither handler touches
        // views or the database after the fragment is destroyed.
        if (jsonObjectRequest != null)
            jsonObjectRequest.cancel();
        // The success path may already have closed it, so it is closed only if still open.
        if (mDatabase.isOpen())
            mDatabase.close();
    }
}
