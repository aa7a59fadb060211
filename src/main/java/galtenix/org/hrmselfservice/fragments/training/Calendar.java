/*
 * Shows the training course calendar as a searchable list and lets the user open a course's
 * details and apply for it. Courses come first from the local database and then from the training
 * calendar web API. When the activity is created, an AsyncTask loads the stored courses. Each
 * onResume then sends a Volley GET whose response rewrites the database rows, rebuilds
 * tCalendarList sorted by start date and rebinds the adapter. The flag argument of refreshCalendar
 * separates silent refreshes (0, from onResume) from user ones (1, from swipe, tap or retry), and
 * only user refreshes show toasts and dialogs. updateUI switches between the list layout and the
 * empty layout by list size.
 */
package galtenix.org.hrmselfservice.fragments.training;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.training.TrainingActivity;
import galtenix.org.hrmselfservice.activities.training.TrainingFormActivity;
import galtenix.org.hrmselfservice.adapters.TrainingCalendarAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.TrainingCalendar;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.StringConstants;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * Views are looked up through the host activity rather than through the inflated view, so the ids
 * used in initViews must be reachable from getActivity() by the time onViewCreated runs.
 */
public class Calendar extends Fragment {

    private SwipeRefreshLayout srl_training_calendar, srl_empty_training_calendar;
    private LinearLayout ll_training_calendar;
    private ListView lv_training_calendar;
    /**
     * Current rows. Each load replaces the list rather than clearing it, and the item click
     * handler, the notice and updateUI all read it, so a clicked position refers to the most
     * recently bound list.
     */
    private ArrayList<TrainingCalendar> tCalendarList;
    /**
     * Stays null until a load binds one; the search listener checks for null, so typing before any
     * data arrives does nothing.
     */
    private TrainingCalendarAdapter adapter;
    private Animation startRotateAnimation;
    private View v_training_calendar;
    /**
     * A single builder reused by showBasicBuilder, so each error dialog overwrites the message and
     * buttons set by the previous one.
     */
    private android.support.v7.app.AlertDialog.Builder builder;
    private TextView tv_notify;
    private LinearLayout ll_empty_calendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_training_calendar, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Needed for onCreateOptionsMenu to be called, which is where the search item and its
        // filter are added.
        setHasOptionsMenu(true);

        // Lets the list take part in nested scrolling with an enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(lv_training_calendar, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //fetch and display calendar immediately fragment activity is created
        new fetchTrainingCalendar().execute();

        // Each tap opens a DialogPlus dialog for the course at that position; the Apply button is
        // hidden once the course has ended.
        lv_training_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Today's date as yyyy-MM-dd text, so it can be compared directly with the stored
                // date string.
                String today = DateFormatter.dateFormatter("yyyy-MM-dd").format(new Date());
                // Holds the end date of the tapped course; the closed check below is made against
                // it.
                final String start = tCalendarList.get(position).getEnd_date();

                ShowLogToast.ShowLog("getStart_date-->" + tCalendarList.get(position).getEnd_date());
                ShowLogToast.ShowLog("today-->" + today);

                // The comparison is on text, so it matches date order only when the end date uses
                // the same zero-padded yyyy-MM-dd form. A course ending today still counts as
                // open, because only a strictly greater today closes it.
                boolean endTraining = today.compareTo(start) > 0;

                // The listener receives clicks from the content views. Each of the two switches
                // reacts to one id: cancel only dismisses, while apply dismisses and then opens
                // the form.
                final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                        .setContentHolder(new ViewHolder(R.layout.course_details))
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()){
                                    case R.id.iv_cancel:
                                        dialog.dismiss();
                                        break;
                                }

                                switch (view.getId()){
                                    case R.id.iv_apply:
                                        dialog.dismiss();

                                        // Reads the course fields from tCalendarList at click
                                        // time, fixes the type to Internal and passes them all to
                                        // TrainingFormActivity.
                                        Intent bundle = new Intent(getActivity(), TrainingFormActivity.class);
                                        bundle.putExtra(StringConstants.COURSE_ID, tCalendarList.get(position).getCourse_id());
                                        bundle.putExtra(StringConstants.COURSE_NAME, tCalendarList.get(position).getCourse_name());
                                        bundle.putExtra(StringConstants.START_DATE, tCalendarList.get(position).getStart_date());
                                        bundle.putExtra(StringConstants.END_DATE, tCalendarList.get(position).getEnd_date());
                                        bundle.putExtra(StringConstants.TYPE, "Internal");
                                        startActivity(bundle);

                                        break;
                                }
                            }
                        })
                        .setExpanded(true)  // This will enable the expand feature
                        .create();

                // The holder views are fetched after create() so they can be filled before show().
                View holderView = (View) dialog.getHolderView();
                Button btn_apply = (Button) holderView.findViewById(R.id.iv_apply);
                TextView tv_closed = (TextView) holderView.findViewById(R.id.tv_closed);
                TextView tv_course_name = (TextView) holderView.findViewById(R.id.tv_course_name);
                TextView tv_start_date = (TextView) holderView.findViewById(R.id.tv_start_date);
                TextView tv_end_date = (TextView) holderView.findViewById(R.id.tv_end_date);
                TextView tv_course_id = (TextView) holderView.findViewById(R.id.tv_course_id);

                // For an ended course the Apply button is removed and the closed label shown; an
                // open course keeps the layout defaults.
                if (endTraining) {
                    btn_apply.setVisibility(View.GONE);
                    tv_closed.setText("Training closed!");
                    tv_closed.setVisibility(View.VISIBLE);
                }

                tv_course_name.setText(tCalendarList.get(position).getCourse_name());
                tv_start_date.setText(tCalendarList.get(position).getStart_date());
                tv_end_date.setText(tCalendarList.get(position).getEnd_date());
                tv_course_id.setText(tCalendarList.get(position).getCourse_id());

                dialog.show();

            }
        });

    }

    /**
     * Binds the shared views and starts tCalendarList empty, so later size checks never see null.
     * Listeners are attached last, because addEvts needs the swipe layouts and the empty layout to
     * be found first.
     */
    private void initViews() {
        srl_empty_training_calendar = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_empty_training_calendar);
        srl_training_calendar = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_training_calendar);
        ll_training_calendar = (LinearLayout) getActivity().findViewById(R.id.ll_training_calendar);
        lv_training_calendar = (ListView) getActivity().findViewById(R.id.lv_training_calendar);
        tCalendarList = new ArrayList<>();

        startRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);

        v_training_calendar = (View) getActivity().findViewById(R.id.v_training_calendar);

        // Dialogs get the MyCheckBox style by wrapping the activity context in a theme wrapper.
        builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyCheckBox));

        tv_notify = (TextView) getActivity().findViewById(R.id.tv_notify);

        ll_empty_calendar = (LinearLayout) getActivity().findViewById(R.id.ll_empty_calendar);

        addEvts();
    }

    private void addEvts() {

        // A pull on the empty layout waits 500 ms before starting a user refresh. The spinner is
        // cleared again by the success, empty or error handling in refreshCalendar.
        srl_empty_training_calendar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl_empty_training_calendar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCalendar(1);
                    }
                }, 500);
            }
        });
        srl_empty_training_calendar.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Same delayed user refresh, here for a pull on the populated list.
        srl_training_calendar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                srl_training_calendar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCalendar(1);
                    }
                }, 500);
            }
        });
        srl_training_calendar.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Tapping the empty placeholder turns the spinner on by hand and then runs a user refresh.
        // Both steps are posted to the layout's message queue rather than run directly.
        ll_empty_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                srl_empty_training_calendar.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_empty_training_calendar.setRefreshing(true);
                        refreshCalendar(1);
                    }
                });
            }
        });
    }

    /**
     * Search filters the adapter live on each text change. Focus changes and submits only play the
     * rotate animation on the activity's static iv_test view.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        final SearchView sv = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        sv.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TrainingActivity.iv_test.startAnimation(startRotateAnimation);
            }
        });

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                TrainingActivity.iv_test.startAnimation(startRotateAnimation);
                // Returning false leaves the submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if(adapter != null){
                    // Trimmed, so leading or trailing spaces do not change the match; returning
                    // true marks the change as handled.
                    adapter.filter(s.trim());
                    lv_training_calendar.invalidate();
                }

                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * With flag 1 the outcome is reported to the user through toasts and dialogs; with flag 0 the
     * refresh is silent. The request is asynchronous, so this method returns at once and the
     * listeners below run later on the main thread.
     */
    private void refreshCalendar(final int flag) {
        try {
            final HRMSDBHandler dbHandler = new HRMSDBHandler(getActivity());
            // The token is read from preferences with the text null as its default and is appended
            // to the URL after TOKEN_KEY.
            String auth_token = Preferences.readAuthToken(getActivity(), "auth_token", "null");

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiConstants.TRAINING_CALENDAR_API +
                    ApiConstants.TOKEN_KEY + auth_token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        ShowLogToast.ShowLog("response-->" + response);

                        // Three checks joined by &&. success must be the string 1 and data must be
                        // present before refreshTrainingCalendar is even called, and its result
                        // must be positive for the rows to be rebuilt. Any failed check goes to
                        // the else branch.
                        if (response.getString("success").equals("1") && response.has("data")
                                && dbHandler.refreshTrainingCalendar() > 0) {

                            JSONArray arrCalendar = response.getJSONArray("data");

                            // A new list is built, so the views bound to the old one keep it until
                            // the adapter is rebuilt below.
                            tCalendarList = new ArrayList<>();

                            for (int i = 0; i < arrCalendar.length(); i++) {
                                JSONObject jsonObject = arrCalendar.getJSONObject(i);
                                TrainingCalendar calendar = new TrainingCalendar();
                                calendar.setCourse_id(jsonObject.getString("course_id"));
                                calendar.setCourse_name(jsonObject.getString("course_name"));
                                calendar.setStart_date(jsonObject.getString("start_date"));
                                calendar.setEnd_date(jsonObject.getString("end_date"));
                                calendar.setLocation(jsonObject.getString("location"));
                                calendar.setDescription(jsonObject.getString("description"));
                                // Count is 1-based and is set in server order before sorting, so
                                // after the sort it may not match the row position. For example,
                                // the third server item gets count 3 wherever its start date
                                // places it.
                                calendar.setCount(i + 1);

                                tCalendarList.add(calendar);

                                // Each course is written to the database as soon as it is parsed,
                                // so a JSONException on a later item leaves the earlier ones
                                // stored.
                                long calendar_id = dbHandler.insertTrainingCalendar(calendar);

                                Log.e("refreshCalendar", "update training calendar: " + calendar_id);

                                // Sorting and rebinding the adapter happen once, on the last
                                // element. If the data array is empty, this block never runs and
                                // updateUI below receives an empty list; the refresh indicators
                                // are cleared after the loop either way.
                                if (i == arrCalendar.length() - 1) {
                                    Collections.sort(tCalendarList, new Comparator<TrainingCalendar>() {

                                        @Override
                                        public int compare(TrainingCalendar o1, TrainingCalendar o2) {
                                            // Start dates are compared as strings, so the order is
                                            // chronological only when all dates share one
                                            // fixed-width format.
                                            return o1.getStart_date().compareTo(o2.getStart_date());
                                        }
                                    });

                                    adapter = new TrainingCalendarAdapter(getActivity(), tCalendarList);
                                    lv_training_calendar.setAdapter(adapter);

                                    if (flag == 1) {

                                        ShowToast.showSuccessMessage(getActivity(), "Trainig calendar refreshed!", Toast.LENGTH_SHORT);
                                    }
                                }
                            }

                            srl_training_calendar.setRefreshing(false);
                            srl_empty_training_calendar.setRefreshing(false);
                            // Runs after the spinners are cleared and shows either the list or the
                            // empty layout, depending on size.
                            updateUI(tCalendarList);

                        } else {
                            // Reached on a failed success value, missing data or a non-positive
                            // refreshTrainingCalendar result; the current list and adapter are
                            // left unchanged.
                            if (srl_training_calendar.isRefreshing()) {
                                srl_training_calendar.setRefreshing(false);
                            }

                            if (srl_empty_training_calendar.isRefreshing()) {
                                srl_empty_training_calendar.setRefreshing(false);
                            }

                            if (flag == 1) {
                                // Reads title from the response. If title is absent, getString
                                // throws, and the catch below shows the technical error dialog
                                // instead.
                                Utils.showGeneralDialog(getActivity(), response.getString("title"), "No training calendar was found.");
                            }
                        }

                    } catch (JSONException error) {
                        // With flag 0 a parse failure is only logged, and the refresh indicators
                        // are left as they are.
                        if (flag == 1) {
                            showBasicBuilder("Request encountered a technical error.");
                        }

                        Log.e("refreshCalendar", "JSONException: " + error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    String message = null;

                    // In Volley, NoConnectionError is a subclass of NetworkError. It must
                    // therefore be tested before the NetworkError branch to get the timeout
                    // message.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Log.e("refreshCalendar", "TimeoutError: " + error);
                        message = "Request timeout.";

                    } else if (error instanceof AuthFailureError) {
                        Log.e("refreshCalendar", "AuthFailureError: " + error);
                        message = "Unable to authenticate request.";
                    } else if (error instanceof ServerError) {
                        Log.e("refreshCalendar", "ServerError: " + error);
                        message = "Request encountered a technical problem.";
                    } else if (error instanceof NetworkError) {
                        Log.e("refreshCalendar", "NetworkError: " + error);
                        message = "Unable to establish network.";
                    } else if (error instanceof ParseError) {
                        Log.e("refreshCalendar", "ParseError: " + error);
                        message = "Unable to fetch content.";
                    } else {
                        message = "Unable to establish internet connectivity.";
                    }

                    // A silent refresh drops the message. A user refresh shows it with a retry
                    // option, and showing it also clears the spinners.
                    if (flag == 1) {
                        showBasicBuilder(message);
                    }

                }
            });

            // Timeouts and retries come from the shared Utils policy.
            jsonObjectRequest.setRetryPolicy(Utils.getRetryPolicy());

            // Queued on the app-wide request queue held by MySingleton.
            MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);

        } catch (Exception e) {
            if (flag == 1) {
                showBasicBuilder("Unable to complete request.");
            }

            Log.e("refreshCalendar", "Exception: " + e);
        }
    }

    /**
     * Stops both spinners, then shows an error dialog. RETRY restarts a user refresh on whichever
     * swipe layout is on screen; CANCEL only closes the dialog.
     */
    private void showBasicBuilder(String message) {

        if (srl_training_calendar.isRefreshing()) {
            srl_training_calendar.setRefreshing(false);
        }

        if (srl_empty_training_calendar.isRefreshing()) {
            srl_empty_training_calendar.setRefreshing(false);
        }

        builder.setMessage(message).setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // isShown checks that the view and all its ancestors are visible. Once updateUI
                // has run, one of the two layouts is GONE, so a single retry is sent.
                if (srl_training_calendar.isShown()) {
                    srl_training_calendar.post(new Runnable() {
                        @Override
                        public void run() {
                            srl_training_calendar.setRefreshing(true);
                            refreshCalendar(1);
                        }
                    });
                }


                if (srl_empty_training_calendar.isShown()){
                    srl_empty_training_calendar.post(new Runnable() {
                        @Override
                        public void run() {
                            srl_empty_training_calendar.setRefreshing(true);
                            refreshCalendar(1);
                        }
                    });
                }

            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).show();
    }

    /**
     * A non-empty list shows the list layout and the separator view and hides the empty layout; an
     * empty list does the reverse. Passing an empty list is how callers switch to the placeholder.
     */
    private void updateUI(ArrayList<TrainingCalendar> calendarList) {
        if (calendarList.size() > 0) {
            srl_training_calendar.setVisibility(View.VISIBLE);
            srl_empty_training_calendar.setVisibility(View.GONE);
            ll_training_calendar.setVisibility(View.VISIBLE);
            v_training_calendar.setVisibility(View.VISIBLE);
        } else {
            srl_training_calendar.setVisibility(View.GONE);
            srl_empty_training_calendar.setVisibility(View.VISIBLE);
            ll_training_calendar.setVisibility(View.GONE);
            v_training_calendar.setVisibility(View.GONE);
        }


    }

    /**
     * After 100 ms, slides in the notice text if there are rows and schedules its removal; with no
     * rows nothing is shown.
     */
    private void showNotice() {
        final Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.calendar_not_show_from_top);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tCalendarList.size() > 0){
                    tv_notify.setVisibility(View.VISIBLE);
                    tv_notify.startAnimation(animShow);

                    removeNotice();
                }
            }
        }, 100);
    }

    /**
     * Ten seconds later, hides the notice if it is still on screen, starting the hide animation
     * and then setting it to GONE.
     */
    private void removeNotice() {
        final Animation animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.calendar_not_hide_back_to_top);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tv_notify.isShown()){
                    tv_notify.startAnimation(animHide);
                    tv_notify.setVisibility(View.GONE);
                }
            }
        }, 10000);
    }

    /**
     * When a page becomes visible while the fragment is already resumed, onResume is called by
     * hand so the calendar refreshes and the notice appears. If the fragment is not yet resumed,
     * the real onResume will follow.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A silent refresh runs on every resume, including the manual calls from
        // setUserVisibleHint, before the visibility check.
        refreshCalendar(0);

        // A fragment resumed while off screen still refreshes its data but skips the notice.
        if (!getUserVisibleHint()) {
            return;
        }

        showNotice();
    }

    /**
     * Builds a snackbar on the window's decor view and shows it 2 seconds later. setDuration(8000)
     * replaces LENGTH_LONG, so it stays for 8 seconds.
     */
    private void showSnackbar(){

        final Snackbar snackbar = Snackbar.make(getActivity().getWindow().getDecorView(), "Tap On A Course To Apply!", Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(getActivity(), R.color.white))
                .setDuration(8000);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hrms_color_2));


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                snackbar.show();
            }
        }, 2000);
    }

    /**
     * Reads the stored courses off the main thread and binds them in onPostExecute on the main
     * thread. It runs once from onActivityCreated, while each onResume starts a network refresh.
     * Both replace tCalendarList and the adapter, so whichever finishes later decides what is
     * shown.
     */
    private class fetchTrainingCalendar extends AsyncTask<Object, Object, ArrayList<TrainingCalendar>> {

        @Override
        protected ArrayList<TrainingCalendar> doInBackground(Object... params) {
            HRMSDBHandler hrmsdbHandler = new HRMSDBHandler(getActivity());

            return hrmsdbHandler.getTrainingCalendar();
        }

        @Override
        protected void onPostExecute(ArrayList<TrainingCalendar> calendars) {
            super.onPostExecute(calendars);

            // An empty result keeps the current list, which is the empty one from initViews unless
            // a refresh has already filled it. updateUI then shows the matching layout.
            if (calendars.size() > 0) {
                tCalendarList = new ArrayList<>();
                tCalendarList.addAll(calendars);

                adapter = new TrainingCalendarAdapter(getActivity(), tCalendarList);
                lv_training_calendar.setAdapter(adapter);

            }

            updateUI(tCalendarList);
        }
    }


}
