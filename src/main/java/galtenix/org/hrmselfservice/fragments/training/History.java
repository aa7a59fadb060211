/*
 * Shows an employee's training history in a list, first from the local database and then from a
 * network request that also rewrites that database. onViewCreated looks up the views through the
 * host activity and wires the swipe-to-refresh and tap handlers. onActivityCreated loads stored
 * rows on a background task, and onResume starts a silent network refresh. Refreshes the user
 * starts pass flag 1, so their results and errors appear as toasts or a retry dialog. All paths
 * share the tHistoryList field, the adapter built over it and the two swipe layouts, and updateUI
 * switches between the populated and the empty layout. Tapping a row opens a details sheet whose
 * certificate link opens a stored PDF or starts its download.
 */
package galtenix.org.hrmselfservice.fragments.training;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.training.TrainingActivity;
import galtenix.org.hrmselfservice.adapters.TrainingHistoryAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.TrainingHistory;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.Download;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * Fragment hosting the training history list, with a search box in the options menu that filters
 * the adapter.
 */
public class History extends Fragment {
    /**
     * Rows behind the list view and the details sheet; each load replaces this field with a fresh
     * list, so a click position indexes whichever list is current.
     */
    private ArrayList<TrainingHistory> tHistoryList;
    private View v_training_history;
    /**
     * One layout wraps the populated list and the other the empty state; after updateUI only one
     * is visible, but every path that ends a refresh checks the spinners on both.
     */
    private SwipeRefreshLayout srl_empty_training_history, srl_training_history;
    private LinearLayout ll_empty_history, ll_training_history;
    /**
     * A single builder reused by showBasicBuilder, so each call overwrites the message and buttons
     * set by the previous one.
     */
    private AlertDialog.Builder builder;
    /**
     * Stays null until a load finishes; the search listener checks for null before filtering.
     */
    private TrainingHistoryAdapter adapter;
    /**
     * Rotation played on the activity's static image view when the search box changes focus or a
     * query is submitted.
     */
    private Animation startRotateAnimation;
    private ListView lv_training_history;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public History() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates fragment_service_history without attaching it to the container; the framework
     * attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_service_history, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before anything else touches the fields, since it assigns every view and the
        // list; onActivityCreated depends on lv_training_history being set here.
        initViews();
        // Makes the framework call onCreateOptionsMenu, which adds the search action.
        setHasOptionsMenu(true);

        // Lets the list take part in nested scrolling with its parent layout.
        ViewCompat.setNestedScrollingEnabled(lv_training_history, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills the list from the local database off the main thread; the network refresh started
        // in onResume finishes later and replaces this result when it succeeds.
        new fetchTrainingHistory().execute();

        // Each click builds a new bottom sheet from the row at the clicked position.
        lv_training_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                //setup dialog
                final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                        .setContentHolder(new ViewHolder(R.layout.training_history_details))
                        .setOnClickListener(new OnClickListener() {
                            // Receives clicks on views inside the sheet; only the
                            // certificate-related IDs below do anything.
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()) {
                                    case R.id.ll_certificate:
                                    case R.id.certificate:
                                    case R.id.iv_certificate:
                                    case R.id.tv_certificate:
                                        // Every part of the certificate row leads to the same
                                        // lookup, keyed by the row's course_id, which also names
                                        // the PDF file.
                                        checkIfExists(tHistoryList.get(position).getCourse_id());
                                        break;
                                }
                            }
                        })
                        .setExpanded(true, 400)
                        .create();

                //init views
                View holderView = dialog.getHolderView();
                // The views are found in the sheet's holder view, because DialogPlus inflates
                // training_history_details there and not in the fragment's layout.
                TextView tv_start_date = (TextView) holderView.findViewById(R.id.tv_start_date);
                TextView tv_end_date = (TextView) holderView.findViewById(R.id.tv_end_date);
                TextView tv_course = (TextView) holderView.findViewById(R.id.tv_course);
                TextView tv_ref_no = (TextView) holderView.findViewById(R.id.tv_ref_no);
                TextView tv_certificate = (TextView) holderView.findViewById(R.id.tv_certificate);

                //populate views
                tv_start_date.setText(tHistoryList.get(position).getProbable_period_from());
                tv_end_date.setText(tHistoryList.get(position).getProbable_period_to());
                tv_course.setText(tHistoryList.get(position).getCourse_id());
                tv_ref_no.setText(tHistoryList.get(position).getReference_no());
                // The label is a fixed file name; the file actually opened or downloaded is named
                // after the course id in checkIfExists.
                tv_certificate.setText("certificate.pdf");
                // Colored with hrms_color_2, the same color that checkIfExists passes to the
                // download.
                tv_certificate.setTextColor(ContextCompat.getColor(getActivity(), R.color.hrms_color_2));

                //show dialog
                dialog.show();
            }
        });
    }

    /**
     * Finds the views through the host activity rather than the fragment's own root, so every ID
     * must be present in the activity's view hierarchy.
     */
    private void initViews() {
        // Starts empty so that the click handler and updateUI have a list before any load
        // completes.
        tHistoryList = new ArrayList<>();
        startRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        srl_training_history = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_training_history);
        srl_empty_training_history = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_empty_training_history);
        ll_training_history = (LinearLayout) getActivity().findViewById(R.id.ll_training_history);
        // onViewCreated uses this list view for nested scrolling right after this method returns.
        lv_training_history = (ListView) getActivity().findViewById(R.id.lv_training_history);
        startRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        v_training_history = (View) getActivity().findViewById(R.id.v_training_history);
        // Themes the dialog builder by wrapping the activity context in the MyCheckBox style.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyCheckBox));
        ll_empty_history = (LinearLayout) getActivity().findViewById(R.id.ll_empty_history);
        // Listeners are attached last because they reference the swipe layouts assigned above.
        addEvts();
    }

    /**
     * Wires both swipe layouts and the empty-state tap to refreshTrainingHistory with flag 1, so
     * each is a refresh the user started and shows toasts and error dialogs.
     */
    private void addEvts() {

        //swipe refresh listener
        srl_empty_training_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request is queued half a second after the swipe, while the spinner is
                // already showing; the response handlers or showBasicBuilder turn it off.
                srl_empty_training_history.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshTrainingHistory(1);
                    }
                }, 500);
            }
        });
        // The spinner cycles through four stock holo colors.
        srl_empty_training_history.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        srl_training_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl_training_history.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshTrainingHistory(1);
                    }
                }, 500);
            }
        });
        srl_training_history.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Tapping the empty-state layout starts a refresh without a swipe gesture, so the code
        // switches the spinner on itself before requesting.
        ll_empty_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the layout's queue runs setRefreshing and the request after the
                // current click has been handled.
                srl_empty_training_history.post(new Runnable() {

                    @Override
                    public void run() {
                        srl_empty_training_history.setRefreshing(true);
                        refreshTrainingHistory(1);
                    }
                });
            }
        });
    }

    /**
     * Certificates are kept on external storage at HRMS/App/Certificates/<course_id>.pdf. An
     * existing file is opened directly; otherwise Download.beginDownload gets the same target file
     * and the certificate URL ending in the course id. For example, course "Technical Training"
     * maps to "Technical Training.pdf".
     */
    private void checkIfExists(String course_id) {
        File pdfFile = new File(Environment.getExternalStorageDirectory(), "/HRMS/App/Certificates/" + course_id + ".pdf");
        if (pdfFile.exists())
            openCert(pdfFile);
        else
            Download.beginDownload(getActivity(), pdfFile, ApiConstants.TRAINING_CERTIFICATE_URL + course_id, ContextCompat.getColor(getActivity(), R.color.hrms_color_2));
    }

    /**
     * Builds an ACTION_VIEW intent typed application/pdf so another app can display the file.
     */
    private void openCert(File pdfFile) {
        try {
            Intent pdfIntent = new Intent();
            pdfIntent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", pdfFile);
                pdfIntent.setDataAndType(apkURI, "application/pdf");
            } else {
                pdfIntent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
            }
            // Throws ActivityNotFoundException when no installed app handles PDFs; the catch
            // reports this in a toast.
            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            ShowToast.showMessage("No Application available to view your payslip. \nInstall pdf viewer then try again.", getActivity());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // The search item's action view is the SearchView that both listeners attach to.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // TrainingActivity.iv_test is a static field and must be non-null whenever focus
                // changes, or startAnimation throws a NullPointerException.
                TrainingActivity.iv_test.startAnimation(startRotateAnimation);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                TrainingActivity.iv_test.startAnimation(startRotateAnimation);
                // Returning false leaves the submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Until a load has built an adapter there is nothing to filter, so typed text is
                // ignored.
                if (adapter != null) {
                    // Trimming makes " qual " filter the same as "qual".
                    adapter.filter(newText.trim());
                    lv_training_history.invalidate();
                }

                // Returning true marks the text change as handled.
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Fetches the history with a GET request that carries the auth token, and on success rewrites
     * both the database and the list. Flag 1 means the user asked for the refresh: the success
     * toast, the no-history dialog and the retry dialog appear only then. Flag 0, used by
     * onResume, reports failures only in the log.
     */
    private void refreshTrainingHistory(final int flag) {

        try {

            // The response listener captures this handler, so its database writes run on the main
            // thread, where Volley delivers responses.
            final HRMSDBHandler dbHandler = new HRMSDBHandler(getActivity());

            // When no token is stored, the literal string "null" is read and appended to the URL.
            final String auth_token = Preferences.readAuthToken(getActivity(), "auth_token", "null");

            // The URL is TRAINING_HISTORY_API, then TOKEN_KEY, then the token, and the request has
            // no body.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiConstants.TRAINING_HISTORY_API + ApiConstants.TOKEN_KEY + auth_token, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The conditions run left to right, so
                                // dbHandler.refreshTrainingHistory() is called only after success
                                // equals "1" and data is present. The list is rebuilt only when
                                // that call returns more than zero; any other outcome takes the
                                // else branch. A missing "success" key throws JSONException and
                                // lands in the catch.
                                if (response.getString("success").equals("1") && response.has("data")
                                        && dbHandler.refreshTrainingHistory() > 0) {

                                    // Logs the whole response before parsing it.
                                    ShowLogToast.ShowLog("response--->" + response);

                                    JSONArray data = response.getJSONArray("data");

                                    // Replaces the field instead of clearing it, so rows from
                                    // earlier loads are never mixed with this response.
                                    tHistoryList = new ArrayList<TrainingHistory>();

                                    for (int i = 0; i < data.length(); i++) {

                                        // Each getString throws JSONException on a missing key,
                                        // which abandons the loop for the catch; rows handled
                                        // before that are already in the list and the database.
                                        JSONObject jsonTHistory = data.getJSONObject(i);
                                        TrainingHistory tHistory = new TrainingHistory();
                                        tHistory.setId(jsonTHistory.getString("id"));
                                        tHistory.setEntity_id(jsonTHistory.getString("entity_id"));
                                        tHistory.setRequest_type(jsonTHistory.getString("request_type"));
                                        tHistory.setReference_no(jsonTHistory.getString("reference_no"));
                                        tHistory.setCourse_id(jsonTHistory.getString("course_id"));
                                        tHistory.setRequest_by(jsonTHistory.getString("request_by"));
                                        tHistory.setRequest_on(jsonTHistory.getString("request_on"));
                                        tHistory.setGroup_id(jsonTHistory.getString("group_id"));
                                        tHistory.setProbable_period_from(jsonTHistory.getString("probable_period_from"));
                                        tHistory.setProbable_period_to(jsonTHistory.getString("probable_period_to"));
                                        tHistory.setStatus(jsonTHistory.getString("status"));
                                        tHistory.setIs_recomended(jsonTHistory.getString("is_recomended"));
                                        // The count is one-based and follows the response order,
                                        // since it is assigned before the sort: i = 0 gives 1 and
                                        // i = 2 gives 3.
                                        int count = i;
                                        tHistory.setCount(++count);

                                        // Rows are added to the list and inserted into the
                                        // database one at a time; the insert result is only
                                        // logged.
                                        tHistoryList.add(tHistory);

                                        //store list of training in the database
                                        Log.e("refreshTrainingHistory", "update training history: " + dbHandler.insertTrainingHistory(tHistory));

                                        // Sorting, building the adapter and stopping the spinners
                                        // happen once, on the last element, after every row has
                                        // been parsed and stored.
                                        if (i == data.length() - 1) {

                                            //sort log ascending
                                            Collections.sort(tHistoryList, new Comparator<TrainingHistory>() {
                                                @Override
                                                public int compare(TrainingHistory lhs, TrainingHistory rhs) {
                                                    // Orders rows by their start-date strings using
                                                    // String.compareTo.
                                                    return lhs.getProbable_period_from().compareTo(rhs.getProbable_period_from());
                                                }
                                            });

                                            // A fresh adapter over the sorted list replaces the
                                            // previous one, and the search listener filters this
                                            // new adapter from now on.
                                            adapter = new TrainingHistoryAdapter(getActivity(), tHistoryList);
                                            lv_training_history.setAdapter(adapter);

                                            // Both layouts are checked because the request may
                                            // have been started from either one.
                                            if (srl_training_history.isRefreshing()) {
                                                srl_training_history.setRefreshing(false);
                                            }

                                            if (srl_empty_training_history.isRefreshing()) {
                                                srl_empty_training_history.setRefreshing(false);
                                            }

                                            if (flag == 1) {
                                                ShowToast.showSuccessMessage(getActivity(), "Trainig history refreshed!", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }

                                    // With an empty array the loop never reaches a last element,
                                    // so the spinners are stopped here instead; updateUI then
                                    // shows the empty layout because the new list has no rows.
                                    if (data.length() == 0) {
                                        srl_training_history.setRefreshing(false);
                                        srl_empty_training_history.setRefreshing(false);
                                    }
                                    // Runs for any array length and picks the layout by whether
                                    // the rebuilt list has rows.
                                    updateUI(tHistoryList);
                                } else {
                                    //deactivate loading animations
                                    if (srl_training_history.isRefreshing()) {
                                        srl_training_history.setRefreshing(false);
                                    }

                                    if (srl_empty_training_history.isRefreshing()) {
                                        srl_empty_training_history.setRefreshing(false);
                                    }

                                    // The server's "title" value heads the dialog. If it is
                                    // absent, getString throws, and the catch shows the retry
                                    // dialog instead when flag is 1.
                                    if (flag == 1) {
                                        Utils.showGeneralDialog(getActivity(), response.getString("title"), "No training history was found.");
                                    }
                                }
                            } catch (JSONException e) {
                                //display retry dialog
                                if (flag == 1) {
                                    // showBasicBuilder also stops both spinners before it shows
                                    // the retry dialog.
                                    showBasicBuilder("Request encountered a technical error.");
                                }

                                Log.e("refreshTrainingHistory", "JSONException: " + e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    //display error message if defined
                    String errorMessage = "";

                    // In Volley, NoConnectionError is a subclass of NetworkError, so it must be
                    // tested before the NetworkError branch to get the timeout message. Because of
                    // this, a lost connection and a timeout look the same to the user.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Log.e("refreshTrainingHistory", "TimeoutError: " + error);
                        errorMessage = "Request timeout.";
                    } else if (error instanceof AuthFailureError) {
                        Log.e("refreshTrainingHistory", "AuthFailureError: " + error);
                        errorMessage = "Unable to authenticate request.";
                    } else if (error instanceof ServerError) {
                        Log.e("refreshTrainingHistory", "ServerError: " + error);
                        errorMessage = "Request encountered a technical problem.";
                    } else if (error instanceof NetworkError) {
                        Log.e("refreshTrainingHistory", "NetworkError: " + error);
                        errorMessage = "Unable to establish network.";
                    } else if (error instanceof ParseError) {
                        Log.e("refreshTrainingHistory", "ParseError: " + error);
                        errorMessage = "Unable to fetch content.";
                    } else {
                        // Any other VolleyError subtype gets this message and is not logged.
                        errorMessage = "Unable to establish internet connectivity.";
                    }

                    // With flag 0 the message is discarded; only the log lines above record the
                    // failure.
                    if (flag == 1) {
                        showBasicBuilder(errorMessage);
                    }
                }
            });

            //setting retry policy
            jsonObjectRequest.setRetryPolicy(Utils.getRetryPolicy());

            // The retry policy from Utils.getRetryPolicy is set just before queueing; the shared
            // queue from MySingleton sends the request and later calls one of the two listeners.
            MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);

        } catch (Exception e) {
            // Catches exceptions thrown while building or queueing the request; failures during
            // the response are handled by the listeners instead.
            if (flag == 1) {
                showBasicBuilder("Unable to complete request.");
            }

            Log.e("refreshTrainingHistory", "Exception: " + e);
        }
    }

    //show error dialog
    private void showBasicBuilder(String message) {
        //deactivate loading animations
        if (srl_training_history.isRefreshing()) {
            // Stops any running spinner before the dialog appears, so a failed request does not
            // leave one spinning behind it.
            srl_training_history.setRefreshing(false);
        }

        if (srl_empty_training_history.isRefreshing()) {
            srl_empty_training_history.setRefreshing(false);
        }

        // RETRY restarts the refresh on whichever swipe layout is on screen, switching its spinner
        // on first; CANCEL only closes the dialog.
        builder.setMessage(message).setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // isShown is true only when the layout and all its ancestors are visible; updateUI
                // hides one of the two layouts, so usually only one branch fires.
                if (srl_training_history.isShown()) {
                    srl_training_history.post(new Runnable() {
                        @Override
                        public void run() {
                            srl_training_history.setRefreshing(true);
                            refreshTrainingHistory(1);
                        }
                    });
                }

                if (srl_empty_training_history.isShown()) {
                    srl_empty_training_history.post(new Runnable() {
                        @Override
                        public void run() {
                            srl_empty_training_history.setRefreshing(true);
                            refreshTrainingHistory(1);
                        }
                    });
                }
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        }).show();
    }

    /**
     * With rows it shows the list layout, its swipe layout and v_training_history; otherwise it
     * shows only the empty swipe layout. The two sets always have opposite visibility.
     */
    private void updateUI(ArrayList<TrainingHistory> tHistoryList) {
        if (tHistoryList.size() > 0) {
            srl_training_history.setVisibility(View.VISIBLE);
            srl_empty_training_history.setVisibility(View.GONE);
            ll_training_history.setVisibility(View.VISIBLE);
            v_training_history.setVisibility(View.VISIBLE);
        } else {
            srl_training_history.setVisibility(View.GONE);
            srl_empty_training_history.setVisibility(View.VISIBLE);
            ll_training_history.setVisibility(View.GONE);
            v_training_history.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored history on a background thread and applies it on the main thread, where
     * views may be touched.
     */
    private class fetchTrainingHistory extends AsyncTask<Object, Object, ArrayList<TrainingHistory>> {

        @Override
        protected ArrayList<TrainingHistory> doInBackground(Object[] params) {
            // getActivity() is called from the background thread, so the fragment must still be
            // attached when the task runs.
            HRMSDBHandler dbHandler = new HRMSDBHandler(getActivity());
            ArrayList<TrainingHistory> tHistoryList = dbHandler.getTrainingHistory();
            return tHistoryList;
        }

        @Override
        protected void onPostExecute(ArrayList<TrainingHistory> tHistoryList) {
            super.onPostExecute(tHistoryList);
            // A non-empty result is copied into a new list owned by the fragment, so later
            // filtering and refreshes work on that copy.
            if (tHistoryList.size() > 0) {

                History.this.tHistoryList = new ArrayList<>();
                History.this.tHistoryList.addAll(tHistoryList);

                adapter = new TrainingHistoryAdapter(getActivity(), History.this.tHistoryList);
                lv_training_history.setAdapter(adapter);
            } else {

                // With no stored rows, the list is filled with three fixed entries numbered 1 to
                // 3. The populated layout is therefore shown until a network refresh replaces
                // them.
                History.this.tHistoryList = new ArrayList<>();
                TrainingHistory tHistory1 = new TrainingHistory();
                tHistory1.setCount(1);
                tHistory1.setProbable_period_from("01-10-2015");
                tHistory1.setProbable_period_to("31-10-2015");
                tHistory1.setCourse_id("Technical Training");
                tHistory1.setReference_no("TH01102015");
                History.this.tHistoryList.add(tHistory1);
                TrainingHistory tHistory2 = new TrainingHistory();
                tHistory2.setCount(2);
                tHistory2.setProbable_period_from("12-01-2016");
                tHistory2.setProbable_period_to("16-06-2016");
                tHistory2.setCourse_id("Quality Training");
                tHistory2.setReference_no("TH01102015");
                History.this.tHistoryList.add(tHistory2);
                TrainingHistory tHistory3 = new TrainingHistory();
                tHistory3.setCount(3);
                tHistory3.setProbable_period_from("01-12-2017");
                tHistory3.setProbable_period_to("31-12-2017");
                tHistory3.setCourse_id("Professional Training");
                tHistory3.setReference_no("TH01102015");
                History.this.tHistoryList.add(tHistory3);

                adapter = new TrainingHistoryAdapter(getActivity(), History.this.tHistoryList);
                lv_training_history.setAdapter(adapter);
            }

            // Both branches leave a non-empty list, so this call always selects the populated
            // layout.
            updateUI(History.this.tHistoryList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onActivityCreated. It uses flag 0,
        // so nothing is shown on failure, and a success replaces the list and the database rows
        // without a toast.
        refreshTrainingHistory(0);
    }
}
