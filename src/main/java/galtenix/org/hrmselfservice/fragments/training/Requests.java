/*
 * Lists the user's training requests, reloading them from the server each time the fragment
 * resumes. onViewCreated binds the views through the host activity and turns on the search menu.
 * onActivityCreated wires item clicks to a details dialog. The Volley response in
 * fetchTrainingRequests replaces tHistoryList, builds a new adapter from it and calls updateUI to
 * choose between the list and empty-state layouts. The search box filters whatever adapter is
 * current, and the refresh gestures only show a toast and stop the spinner; they send no request.
 */
package galtenix.org.hrmselfservice.fragments.training;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.training.TrainingActivity;
import galtenix.org.hrmselfservice.adapters.TrainingRequestsAdapter;
import galtenix.org.hrmselfservice.models.TrainingRequests;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class Requests extends Fragment {
    private AlertDialog.Builder builder;
    private Context context;
    private TrainingRequestsAdapter adapter;
    private ListView lv_training_requests;
    private LinearLayout ll_training_requests,ll_empty_requests;
    private View v_training_requests;
    /**
     * Backs both the adapter and the item-click dialog. initViews starts it as an empty list, and
     * each successful fetch replaces it.
     */
    private ArrayList<TrainingRequests> tHistoryList;
    /**
     * Rotation animation played on TrainingActivity.iv_test whenever the search box changes focus
     * or a query is submitted.
     */
    private Animation startRotateAnimation;
    private SwipeRefreshLayout srl_training_requests,srl_empty_training_requests;
    /**
     * Set in onViewCreated; its application context is kept in context and used for the error
     * toast.
     */
    Activity mActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_requests, container, false);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity=getActivity();
        context=mActivity.getApplicationContext();
        initViews();
        // Needed so that onCreateOptionsMenu below is called and the search item is added.
        setHasOptionsMenu(true);
        // Lets the ListView pass its scrolling to a parent that supports nested scrolling.
        ViewCompat.setNestedScrollingEnabled(lv_training_requests, true);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens a bottom dialog for the clicked request, using position as a direct index into
        // tHistoryList.
        lv_training_requests.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogPlus dialog = DialogPlus.newDialog(getActivity())
                        .setContentHolder(new ViewHolder(R.layout.training_history_details))
                        .setExpanded(true, 400)
                        .create();
                // Reuses the history details layout: the certificate row is relabelled Status and
                // its image hidden, so it shows the request status. The course row shows course_id
                // as received.
                View dialogView = dialog.getHolderView();
                TextView tv_start_date = (TextView) dialogView.findViewById(R.id.tv_start_date);
                TextView tv_end_date = (TextView) dialogView.findViewById(R.id.tv_end_date);
                TextView tv_course = (TextView) dialogView.findViewById(R.id.tv_course);
                TextView tv_ref_no = (TextView) dialogView.findViewById(R.id.tv_ref_no);
                TextView tv_certificate = (TextView) dialogView.findViewById(R.id.tv_certificate);
                TextView certificate_text = (TextView) dialogView.findViewById(R.id.certificate);
                ImageView iv_certificate = (ImageView) dialogView.findViewById(R.id.iv_certificate);
                certificate_text.setText("Status");
                iv_certificate.setVisibility(View.GONE);
                tv_start_date.setText(tHistoryList.get(position).getProbable_period_from());
                tv_end_date.setText(tHistoryList.get(position).getProbable_period_to());
                tv_course.setText(tHistoryList.get(position).getCourse_id());
                tv_ref_no.setText(tHistoryList.get(position).getReference_no());
                tv_certificate.setText(tHistoryList.get(position).getStatus());
                // Only the exact string "Approved" gets the success colour; every other status,
                // including other casings, gets the warning colour.
                tv_certificate.setTextColor(tHistoryList.get(position).getStatus().equals("Approved") ? ContextCompat.getColor(getActivity(), R.color.isa_success) : ContextCompat.getColor(getActivity(), R.color.isa_warning));
                dialog.show();
            }
        });
    }

    /**
     * Starts tHistoryList as an empty list so it is never null before the first fetch, then binds
     * every view through the host activity and attaches the listeners in addEvts, which needs the
     * refresh containers and the empty layout already found.
     */
    private void initViews() {
        tHistoryList = new ArrayList<>();
        startRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        srl_training_requests = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_training_requests);
        srl_empty_training_requests = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_empty_training_requests);
        ll_training_requests = (LinearLayout) getActivity().findViewById(R.id.ll_training_requests);
        lv_training_requests = (ListView) getActivity().findViewById(R.id.lv_training_requests);
        startRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        v_training_requests = getActivity().findViewById(R.id.v_training_requests);
        // Builder for alert dialogs, themed with the MyCheckBox style through a
        // ContextThemeWrapper.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyCheckBox));
        ll_empty_requests = (LinearLayout) getActivity().findViewById(R.id.ll_empty_requests);
        addEvts();
    }

    /**
     * Attaches the same refresh behaviour to both refresh containers and a tap handler to the
     * empty-state layout.
     */
    private void addEvts() {
        srl_empty_training_requests.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 500 ms, shows a success toast and stops the spinner; no data is fetched,
                // so the empty state stays until the next onResume.
                srl_empty_training_requests.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.showSuccessMessage(getContext(), "Updated successfully.", Toast.LENGTH_SHORT);
                        srl_empty_training_requests.setRefreshing(false);
                    }
                }, 500);
            }
        });
        // The spinner cycles through these four colours while refreshing.
        srl_empty_training_requests.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        srl_training_requests.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same half-second toast-and-stop behaviour for pulls on the list container; the
                // list keeps its current entries.
                srl_training_requests.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.showSuccessMessage(getContext(), "Updated successfully.", Toast.LENGTH_SHORT);
                        srl_training_requests.setRefreshing(false);
                    }
                }, 500);
            }
        });
        srl_training_requests.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        ll_empty_requests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the spinner on and off within the same runnable, so it barely appears. The
                // tap only shows the toast and fetches nothing.
                srl_empty_training_requests.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.showSuccessMessage(getContext(), "Updated successfully.", Toast.LENGTH_SHORT);
                        srl_empty_training_requests.setRefreshing(true);
                        srl_empty_training_requests.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Builds a fixed list of three sample requests and shows it through the same adapter and
     * updateUI path that the server response uses. Calling it replaces any fetched entries.
     */
    private void populateData() {
        tHistoryList = new ArrayList<>();
        TrainingRequests model = new TrainingRequests();
        model.setCount(1);
        model.setProbable_period_from("01-10-2015");
        model.setProbable_period_to("31-10-2015");
        model.setCourse_id("Technical Training");
        model.setReference_no("TH01102015");
        model.setStatus("Pending");
        tHistoryList.add(model);

        model = new TrainingRequests();
        model.setCount(2);
        model.setProbable_period_from("12-01-2016");
        model.setProbable_period_to("16-06-2016");
        model.setCourse_id("Quality Training");
        model.setReference_no("TH01102015");
        model.setStatus("Pending");
        tHistoryList.add(model);

        model = new TrainingRequests();
        model.setCount(3);
        model.setProbable_period_from("01-12-2017");
        model.setProbable_period_to("31-12-2017");
        model.setCourse_id("Professional Training");
        model.setReference_no("TH01102015");
        model.setStatus("Approved");
        tHistoryList.add(model);
        adapter = new TrainingRequestsAdapter(getActivity(), tHistoryList);
        lv_training_requests.setAdapter(adapter);
        updateUI(tHistoryList);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the search item from menu_search and takes its SearchView so the listeners below
        // can be attached.
        inflater.inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // iv_test is a static field on TrainingActivity, so that activity must have set it
                // before this runs. Both gaining and losing focus restart the rotation.
                TrainingActivity.iv_test.startAnimation(startRotateAnimation);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                TrainingActivity.iv_test.startAnimation(startRotateAnimation);
                // Returning false leaves the submit to SearchView's default handling after the
                // animation starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // adapter is only assigned once the requests are loaded, so queries typed before then change
                // nothing. The query is trimmed, so a blank query filters the same as an empty
                // one.
                if (adapter != null) {
                    adapter.filter(s.trim());
                    lv_training_requests.invalidate();
                }
                // True marks every text change as handled by this listener, whether or not an
                // adapter exists yet.
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Unlike the history screen, this is called even for an empty data array, so a response with
     * zero requests switches to the empty-state layout.
     */
    private void updateUI(ArrayList<TrainingRequests> list) {
        if (list.size() > 0) {
            srl_training_requests.setVisibility(View.VISIBLE);
            srl_empty_training_requests.setVisibility(View.GONE);
            ll_training_requests.setVisibility(View.VISIBLE);
            v_training_requests.setVisibility(View.VISIBLE);
        } else {
            srl_training_requests.setVisibility(View.GONE);
            srl_empty_training_requests.setVisibility(View.VISIBLE);
            ll_training_requests.setVisibility(View.GONE);
            v_training_requests.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the user's training requests from the server into the list.
     */
    private void fetchTrainingRequests() {
        // If no token is stored, the literal string "null" is appended to the URL in its place.
        String auth_token = Preferences.readAuthToken(getActivity(), "auth_token", "null");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiConstants.TRAINING_REQUESTS_API +
                ApiConstants.TOKEN_KEY + auth_token, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only success equal to "1" changes the list. Any other value leaves the
                    // current list and layouts as they were and logs nothing; a missing success or
                    // data key throws JSONException into the catch below.
                    if (response.getString("success").equals("1")) {
                        JSONArray data = response.getJSONArray("data");
                        tHistoryList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonRequest = data.getJSONObject(i);
                            TrainingRequests model = new TrainingRequests();
                            // One-based position, so the second entry in data gets count 2.
                            model.setCount(i + 1);
                            model.setId(jsonRequest.getString("id"));
                            model.setRequest_type(jsonRequest.getString("request_type"));
                            model.setReference_no(jsonRequest.getString("reference_no"));
                            model.setCourse_id(jsonRequest.getString("course_id"));
                            model.setRequest_on(jsonRequest.getString("request_on"));
                            model.setProbable_period_from(jsonRequest.getString("probable_period_from"));
                            model.setProbable_period_to(jsonRequest.getString("probable_period_to"));
                            model.setStatus(jsonRequest.getString("status"));
                            tHistoryList.add(model);
                        }
                        // A new adapter is built for each response and set on the ListView, so the
                        // search filter and the click handler both use the latest data.
                        adapter = new TrainingRequestsAdapter(getActivity(), tHistoryList);
                        lv_training_requests.setAdapter(adapter);
                        updateUI(tHistoryList);
                    }
                } catch (JSONException e) {
                    ShowLogToast.ShowLog("fetchTrainingRequests: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are logged and shown as a short toast, using the
                // application context held in context.
                ShowLogToast.ShowLog("fetchTrainingRequests: " + error);
                Toast.makeText(context, "Could not load training requests.", Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(Utils.getRetryPolicy());
        // Queues the request on the shared queue from MySingleton; the callbacks above run later,
        // after this method has returned.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onViewCreated reloads the list every time the fragment
        // comes back to the foreground, including its first display.
        fetchTrainingRequests();
    }

}
