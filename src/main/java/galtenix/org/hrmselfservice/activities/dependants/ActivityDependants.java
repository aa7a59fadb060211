/*
 * Shows the signed-in user's dependants in a list, first from the local database and then from the
 * profile web service. Setup runs onCreate → setToolbar → initComponents → setEvts, and that chain
 * must finish before onResume calls refreshDependents(0) for a silent network refresh.
 * refreshDependents rebuilds the shared dependants list, writes each entry to the local database,
 * swaps the adapter and calls updateUI to choose between the list and the empty view. The flag
 * argument separates silent refreshes (0) from user-started ones (1, from a swipe or RETRY), and
 * only user-started ones show toasts and dialogs. Success and no-record paths stop both spinners
 * directly, while error paths stop them through showBasicBuilder only when flag is 1.
 */
package galtenix.org.hrmselfservice.activities.dependants;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.DependantsAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.Dependants;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ItemClickSupport;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class ActivityDependants extends BaseTimerActivity {

  private RecyclerView rv_dependants;
  private RecyclerView.LayoutManager mLayoutManager;
  private DependantsAdapter adapter;
  /**
   * Shared list behind the adapter and the click handler; refreshDependents and fetchMyDependants
   * each replace it with a new list, and the click listener reads positions from whichever list is
   * current.
   */
  private ArrayList<Dependants> dependants;
  /**
   * srl_dependants wraps the populated list and srl_empty_dependants the empty state; both lead to
   * the same refresh, so every handler checks and stops both spinners together.
   */
  private SwipeRefreshLayout srl_dependants, srl_empty_dependants;
  private LinearLayout ll_dependants;
  private View v_dependants;
  /**
   * Built once in initComponents and reused by showBasicBuilder, which overwrites its message and
   * buttons on each call.
   */
  private AlertDialog.Builder builder;
  /**
   * mActivity and context are assigned in setToolbar before initComponents runs, so any earlier
   * use would see null.
   */
  Activity mActivity;
  private Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dependants);

    // set toolbar
    setToolbar();
  }


  /**
   * Besides the toolbar, this assigns context and mActivity and ends by calling initComponents, so
   * the rest of the view setup depends on this method running.
   */
  private void setToolbar() {

    // Set toolbar
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    context = this;
    mActivity = this;
    // The custom view, avatar, initials and animation are set up only when an action bar exists;
    // initComponents still runs either way.
    if (getSupportActionBar() != null) {
      // setting up action bar
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      LayoutInflater inflator = (LayoutInflater) this
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated with no parent; setCustomView then attaches it to the action bar.
      View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);

      getSupportActionBar().setCustomView(v);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      // Enable rotate animation
      Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
      // iv_test is looked up in the toolbar itself, whereas the avatar and initials come from the
      // inflated custom view v.
      ImageView iv_test = (ImageView) toolbar.findViewById(R.id.iv_test);

      CircleImageView iv_user_image = (CircleImageView) v.findViewById(R.id.iv_user_image);
      Utils.loadAvatar(context, iv_user_image);

      TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
      // Shows "-" when no initials are stored.
      tv_initials.setText(Preferences.readInitials(context, "initials", "-"));

      final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_test
          .getLayoutParams(); // Casting to relative.Layoutparams.. as below shows..

      // setMargins takes raw pixel values, so these offsets are not scaled for screen density.
      layoutParams.setMargins(111, 47, 0, 0); // Left, top, right, bottom
      iv_test.setLayoutParams(layoutParams);
      iv_test.startAnimation(shakeAnimation);

    }

    initComponents();
  }

  private void initComponents() {
    rv_dependants = (RecyclerView) findViewById(R.id.rv_dependants);
    mLayoutManager = new LinearLayoutManager(this);
    dependants = new ArrayList<>();
    srl_empty_dependants = (SwipeRefreshLayout) findViewById(R.id.srl_empty_dependants);
    srl_dependants = (SwipeRefreshLayout) findViewById(R.id.srl_dependants);
    // ContextThemeWrapper applies the MyCheckBox style to the dialogs; context must already be set
    // by setToolbar at this point.
    builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyCheckBox));
    ll_dependants = (LinearLayout) findViewById(R.id.ll_dependants);
    v_dependants = (View) findViewById(R.id.v_dependants);
    setEvts();
  }

  /**
   * Wires the list, both swipe layouts and the add button, then starts the local database load and
   * registers item clicks; the network refresh comes later from onResume.
   */
  private void setEvts() {

    rv_dependants.setLayoutManager(mLayoutManager);
    rv_dependants.setItemAnimator(new DefaultItemAnimator());

    srl_dependants.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // The refresh is posted 500 ms later, and flag 1 marks it as user-started so the
            // success toast and error dialogs appear.
            srl_dependants.postDelayed(new Runnable() {
              @Override
              public void run() {
                refreshDependents(1);
              }
            }, 500);
          }
        }
    );

    // The spinner cycles through these four colours while refreshing.
    srl_dependants.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
        android.R.color.holo_orange_light, android.R.color.holo_red_light);

    srl_empty_dependants.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            srl_empty_dependants.postDelayed(new Runnable() {
              @Override
              public void run() {
                refreshDependents(1);
              }
            }, 500);
          }
        }
    );

    srl_empty_dependants.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
        android.R.color.holo_orange_light, android.R.color.holo_red_light);

    findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // When AddDependentsActivity closes, this screen resumes and onResume refreshes the list
        // silently, which picks up any new entry.
        Intent intent = new Intent(ActivityDependants.this, AddDependentsActivity.class);
        startActivity(intent);
      }
    });

    // The database load runs in the background, so cached dependants can appear while the network
    // request from onResume is still in flight.
    new fetchMyDependants().execute();
    onClick();

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      // The home arrow goes through onBackPressed so the custom back transition also plays.
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  // show the dependant's full name when an item is clicked
  private void onClick() {
    ItemClickSupport.addTo(rv_dependants)
        .setOnItemClickListener(
            new ItemClickSupport.OnItemClickListener() {
              @Override
              public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // position indexes the dependants field, which is the same list that was handed to
                // the adapter, so the clicked row and the shown name match.
                ShowToast.showInfoMessage(context, dependants
                    .get(position).getFull_name(), Toast.LENGTH_SHORT);
              }
            }
        );
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Called right after super so the bottom slide transition replaces the default one when this
    // activity finishes.
    overridePendingTransition(R.anim.activity_back_in_from_bottom, R.anim.activity_back_out_from_bottom);
  }

  // fetch my dependants
  private void refreshDependents(final int flag) {
    try {

      final HRMSDBHandler hrmsdbHandler = new HRMSDBHandler(context);
      // If no token is stored, the literal string "null" is sent as the token.
      String auth = Preferences.readAuthToken(context, "auth_token", "null");

      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
          ApiConstants.USER_PROFILE_API + ApiConstants.TOKEN_KEY + auth, null,
          new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

              try {

                // success is compared as the string "1"; any other value, or a missing data
                // object, goes to the "No dependant was found." branch. A missing success key
                // throws JSONException and lands in the catch.
                if ((response.getString("success").equals("1")) && response.has("data")) {

                  JSONObject dataObject = response.getJSONObject("data");
                  // Because of short-circuit evaluation, refreshDependants() is called only when
                  // the response has a dependants key. The list is rebuilt only when that call
                  // returns more than zero; otherwise the "No record was found." branch runs.
                  if (dataObject.has("dependants") && hrmsdbHandler.refreshDependants() > 0) {

                    JSONArray dependantsArray = dataObject.getJSONArray("dependants");
                    ShowLogToast.ShowLog("response-->" + response);
                    // A new list is built rather than clearing the old one, so the current adapter
                    // keeps its old list until the replacement is set after the last item.
                    dependants = new ArrayList<>();

                    for (int y = 0; y < dependantsArray.length(); y++) {

                      // Every key is read with getString, so a dependant missing any field throws
                      // JSONException and aborts the loop. Items already inserted stay in the
                      // database, and the spinners are then stopped only through showBasicBuilder
                      // when flag is 1.
                      JSONObject ds = dependantsArray.getJSONObject(y);
                      Dependants dependant = new Dependants();
                      dependant.setParty_id(ds.getString("party_id"));
                      dependant.setSalutation(ds.getString("salutation"));
                      dependant.setFirst_name(ds.getString("first_name"));
                      dependant.setMiddle_name(ds.getString("middle_name"));
                      dependant.setLast_name(ds.getString("last_name"));
                      dependant.setBlood_relation(ds.getString("blood_relation"));
                      dependant.setFull_name(ds.getString("full_name"));
                      dependant.setAddress(ds.getString("address"));
                      dependant.setGender(ds.getString("gender"));
                      dependant.setDob(ds.getString("dob"));
                      dependants.add(dependant);

                      // Each dependant is written to the local database as it is parsed; the
                      // insert result is only logged.
                      Log.e("refreshDependents", "update dependant: " + hrmsdbHandler.insertDependant(dependant));

                      // The adapter is replaced only after the last item. With an empty array this
                      // block never runs; the code after the loop stops the spinners either way.
                      if (y == dependantsArray.length() - 1) {
                        // update UI here
                        adapter = new DependantsAdapter(context, dependants);
                        rv_dependants.setAdapter(adapter);

                        if (flag == 1) {

                          ShowToast.showSuccessMessage(context, "Dependants refreshed!", Toast.LENGTH_SHORT);
                        }

                      }
                    }

                    if (srl_dependants.isRefreshing()) {
                      srl_dependants.setRefreshing(false);
                    }

                    if (srl_empty_dependants.isRefreshing()) {
                      srl_empty_dependants.setRefreshing(false);
                    }

                    // updateUI picks the list or the empty view from the size of the freshly built
                    // list, so an empty array shows the empty view.
                    updateUI(dependants);

                  } else {

                    if (srl_dependants.isRefreshing()) {
                      srl_dependants.setRefreshing(false);
                    }

                    if (srl_empty_dependants.isRefreshing()) {
                      srl_empty_dependants.setRefreshing(false);
                    }

                    if (flag == 1) {

                      // The dialog title comes from the response's title field; getString throws
                      // if that field is absent, which sends control to the catch.
                      Utils.showGeneralDialog(context, response.getString("title"), "No record was found.");
                    }

                  }

                } else {

                  if (srl_dependants.isRefreshing()) {
                    srl_dependants.setRefreshing(false);
                  }

                  if (srl_empty_dependants.isRefreshing()) {
                    srl_empty_dependants.setRefreshing(false);
                  }

                  if (flag == 1) {

                    Utils.showGeneralDialog(context, response.getString("title"), "No dependant was found.");
                  }

                }


              } catch (JSONException e) {

                if (flag == 1) {
                  showBasicBuilder("Request encountered a technical error.");
                }
                Log.e("refreshDependents", "JSONException: " + e);

              }
            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

          String msg;

          // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested here
          // first to get the timeout message instead of the network one.
          if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Log.e("refreshDependents", "TimeoutError: " + error);
            msg = "Request timeout.";

          } else if (error instanceof AuthFailureError) {

            Log.e("refreshDependents", "AuthFailureError: " + error);
            msg = "Unable to authenticate request.";

          } else if (error instanceof ServerError) {

            Log.e("refreshDependents", "ServerError: " + error);
            msg = "Request encountered a technical error.";

          } else if (error instanceof NetworkError) {

            Log.e("refreshDependents", "NetworkError: " + error);
            msg = "Unable to establish network.";

          } else if (error instanceof ParseError) {

            Log.e("refreshDependents", "ParseError: " + error);
            msg = "Unable to fetch content.";

          } else {

            // Any other VolleyError type falls back to a generic connectivity message.
            msg = "Unable to establish internet connectivity.";
          }
          if (flag == 1) {

            showBasicBuilder(msg);

          }

        }
      }
      );

      // The retry policy comes from Utils, and the request then goes onto the shared Volley queue,
      // which delivers both listeners on the main thread.
      jsonObjectRequest.setRetryPolicy(Utils.getRetryPolicy());
      // Access the RequestQueue through your singleton class.
      MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    } catch (Exception ex) {

      // This catch handles failures while building or queuing the request, not errors in the
      // response, which the listeners handle.
      if (flag == 1) {

        showBasicBuilder("Unable to complete request.");
      }

      Log.e("refreshDependents", "Exception: " + ex);

    }

  }

  /**
   * Both spinners are stopped before the dialog is shown, since the failed refresh will not stop
   * them.
   */
  private void showBasicBuilder(String msg) {

    if (srl_dependants.isRefreshing()) {
      srl_dependants.setRefreshing(false);
    }

    if (srl_empty_dependants.isRefreshing()) {
      srl_empty_dependants.setRefreshing(false);
    }

    builder.setMessage(msg).setPositiveButton("RETRY",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {

            // RETRY restarts on whichever swipe layout is shown. setRefreshing(true) does not fire
            // the refresh listener, so refreshDependents(1) is called directly. If both layouts
            // are shown, two requests are sent.
            if (srl_dependants.isShown()) {
              srl_dependants.post(new Runnable() {
                                    @Override
                                    public void run() {
                                      srl_dependants.setRefreshing(true);
                                      refreshDependents(1);
                                    }
                                  }
              );
            }

            if (srl_empty_dependants.isShown()) {
              srl_empty_dependants.post(new Runnable() {
                                    @Override
                                    public void run() {
                                      srl_empty_dependants.setRefreshing(true);
                                      refreshDependents(1);
                                    }
                                  }
              );
            }
          }
        }).setNegativeButton("CANCEL",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // User cancelled the dialog
          }
        }).show();
  }

  // update ui here
  private void updateUI(ArrayList<Dependants> dependants) {

    // A non-empty list hides the empty layout and shows the list container and v_dependants; an
    // empty one does the reverse. srl_dependants itself is not toggled here.
    if (dependants.size() > 0) {

      srl_empty_dependants.setVisibility(View.GONE);
      ll_dependants.setVisibility(View.VISIBLE);
      v_dependants.setVisibility(View.VISIBLE);

    } else {

      srl_empty_dependants.setVisibility(View.VISIBLE);
      ll_dependants.setVisibility(View.GONE);
      v_dependants.setVisibility(View.GONE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs after onCreate on first start and again each time the screen returns, always as a
    // silent refresh with flag 0.
    refreshDependents(0);

  }


  /**
   * Loads stored dependants off the main thread; onPostExecute then runs on the main thread, where
   * it can touch the views.
   */
  private class fetchMyDependants extends AsyncTask<Object, Object, ArrayList<Dependants>> {

    @Override
    protected ArrayList<Dependants> doInBackground(Object[] params) {
      return new HRMSDBHandler(context).getDependants();
    }

    @Override
    protected void onPostExecute(ArrayList<Dependants> mdependants) {
      super.onPostExecute(mdependants);

      // An empty database result keeps the current dependants list and adapter, and updateUI then
      // chooses the view from that list.
      if (mdependants.size() > 0) {
        dependants = new ArrayList<>();
        dependants.addAll(mdependants);

        adapter = new DependantsAdapter(context, dependants);
        rv_dependants.setAdapter(adapter);
      }

      updateUI(dependants);

    }
  }

}
