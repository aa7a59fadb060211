/*
 * Shows the signed-in user's name, email and phone on the profile tab, and opens a detail screen
 * when one of five cards is tapped. Two loads start when the view is created: an AsyncTask reads
 * cached profiles from the local database, and a Volley GET fetches the profile from the server
 * using the stored auth token. Both write into the shared userProfiles list on the main thread.
 * The server result goes in at index 0 and cached rows are appended, and both loads redraw from
 * element 0, so the server profile wins whichever load finishes first. onResume turns the card
 * arrows back down and reloads the avatar.
 */
package galtenix.org.hrmselfservice.fragments.bottomview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.dependants.ActivityDependants;
import galtenix.org.hrmselfservice.activities.important_numbers.ActivityImportantNumbers;
import galtenix.org.hrmselfservice.activities.profile.ActivityProfile;
import galtenix.org.hrmselfservice.activities.qualifications.ActivityQualifications;
import galtenix.org.hrmselfservice.activities.service_record.ServiceRecordActivity;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.UserProfile;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    private TextView tv_profile_name, tv_profile_email, tv_phone;
    private CardView cv_personal_details, cv_important_numbers, cv_my_qualifications,
            cv_dependants, cv_service_record;
    /**
     * Set from getActivity() in initComponents. Every load, toast and preference call uses it, so
     * it stays null until the view has been created.
     */
    private Context context;
    /**
     * Shared by the database task and the network listener. Its size decides whether the
     * important-numbers card opens, and element 0 is what the text views show.
     */
    private ArrayList<UserProfile> userProfiles = new ArrayList<>();
    /**
     * Arrow icons beside the cards: onClick turns one up before leaving, and onResume turns them
     * all back down.
     */
    private ImageView iv_personal_details, iv_important_numbers, iv_qualifications, iv_dependants,
            iv_service_record;

    public static ProfileFragment newInstance(int page) {
        ProfileFragment fragmentFirst = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt("index", page);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponents must run first, because both loads write into the text views it looks up.
        initComponents();
        // The stored profile shows first; the server's answer then replaces it.
        new fetchProfile().execute();
        // Flag 1 turns on the no-profile dialog and the exception logs in refreshDependents.
        refreshDependents(1);
    }

    private void initComponents() {
        // Views are looked up through the activity rather than the fragment's own view, so each id
        // is searched across the whole activity layout and the first match is used.
        context = getActivity();
        cv_personal_details = (CardView) getActivity().findViewById(R.id.cv_personal_details);
        cv_important_numbers = (CardView) getActivity().findViewById(R.id.cv_important_numbers);
        cv_my_qualifications = (CardView) getActivity().findViewById(R.id.cv_my_qualifications);
        cv_dependants = (CardView) getActivity().findViewById(R.id.cv_dependants);
        cv_service_record = (CardView) getActivity().findViewById(R.id.cv_service_record);
        tv_profile_name = (TextView) getActivity().findViewById(R.id.tv_profile_name);
        tv_profile_email = (TextView) getActivity().findViewById(R.id.tv_profile_email);
        tv_phone = (TextView) getActivity().findViewById(R.id.tv_phone);

        iv_personal_details = (ImageView) getActivity().findViewById(R.id.iv_personal_details);
        iv_important_numbers = (ImageView) getActivity().findViewById(R.id.iv_important_numbers);
        iv_qualifications = (ImageView) getActivity().findViewById(R.id.iv_qualifications);
        iv_dependants = (ImageView) getActivity().findViewById(R.id.iv_dependants);
        iv_service_record = (ImageView) getActivity().findViewById(R.id.iv_service_record);

        addEvts();
    }

    /**
     * All five cards share this fragment as their listener, and onClick tells them apart by
     * identity.
     */
    private void addEvts() {
        cv_personal_details.setOnClickListener(this);
        cv_important_numbers.setOnClickListener(this);
        cv_my_qualifications.setOnClickListener(this);
        cv_dependants.setOnClickListener(this);
        cv_service_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch turns its arrow up, starts the screen, then sets the slide-up transition,
        // which has to follow startActivity to take effect.
        if (v == cv_personal_details) {
            iv_personal_details.setImageResource(R.drawable.ic_keyboard_arrow_up);
            startActivity(new Intent(getActivity(), ActivityProfile.class));
            getActivity().overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.activity_out_from_bottom);
        }
        if (v == cv_important_numbers) {
            // The list stays empty until the cache or the server has supplied a profile, so a tap
            // before either load finishes shows the error toast instead.
            if (userProfiles.size() > 0) {
                iv_important_numbers.setImageResource(R.drawable.ic_keyboard_arrow_up);
                startActivity(new Intent(getActivity(), ActivityImportantNumbers.class));
                getActivity().overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.activity_out_from_bottom);
            } else {
                ShowToast.showErrorMessage(context, "No numbers to show!", Toast.LENGTH_SHORT);
            }
        }
        if (v == cv_my_qualifications) {
            iv_qualifications.setImageResource(R.drawable.ic_keyboard_arrow_up);
            startActivity(new Intent(getActivity(), ActivityQualifications.class));
            getActivity().overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.activity_out_from_bottom);
        }
        if (v == cv_dependants) {
            iv_dependants.setImageResource(R.drawable.ic_keyboard_arrow_up);
            startActivity(new Intent(getActivity(), ActivityDependants.class));
            getActivity().overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.activity_out_from_bottom);
        }

        if (v == cv_service_record) {
            iv_service_record.setImageResource(R.drawable.ic_keyboard_arrow_up);
            startActivity(new Intent(getActivity(), ServiceRecordActivity.class));
            getActivity().overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.activity_out_from_bottom);
        }

    }

    /**
     * Fetches the profile from the server and, on success, redraws the header and stores the
     * user's initials. A flag of 1 enables the no-profile dialog and the exception logs; any other
     * value keeps those failures silent, apart from the error listener's logs.
     */
    private void refreshDependents(final int flag) {
        try {
            final HRMSDBHandler dbHandler = new HRMSDBHandler(context);
            // If no token is stored, the default string "null" is read and appended to the URL as
            // it is.
            String strTokenValue = Preferences.readAuthToken(context, "auth_token", "null");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.USER_PROFILE_API + ApiConstants.TOKEN_KEY + strTokenValue, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ShowLogToast.ShowLog("respone1-->" + response);
                                // getString converts numbers, so a numeric success of 1 also
                                // matches "1". A missing "success" key throws and ends in the
                                // catch below.
                                if (response.getString("success").equals("1") && response.has("data")) {
                                    JSONObject jsonObject = response.getJSONObject("data");

                                    UserProfile userProfile = new UserProfile();
                                    // getString throws on a missing key, so party_id, salutation
                                    // and the first, last and preferred names are required. Email
                                    // and phone fall back to "-" when absent.
                                    userProfile.setParty_id(jsonObject.getString("party_id"));
                                    userProfile.setSalutation(jsonObject.getString("salutation"));
                                    userProfile.setFirst_name(jsonObject.getString("first_name"));
                                    // A JSON null middle name becomes an empty string; getString
                                    // would otherwise return the text "null".
                                    userProfile.setMiddle_name(jsonObject.get("middle_name") == JSONObject.NULL
                                            ? "" : jsonObject.getString("middle_name"));
                                    userProfile.setLast_name(jsonObject.getString("last_name"));
                                    userProfile.setPreferred_name(jsonObject.getString("preferred_name"));
                                    userProfile.setEmail(jsonObject.has("email") ? jsonObject.getString("email") : "-");
                                    userProfile.setPhone_no(jsonObject.has("phone_no") ? jsonObject.getString("phone_no") : "-");

                                    // Each successful response is inserted at element 0, which
                                    // the views always read.
                                    userProfiles.add(0, userProfile);


                                    ShowLogToast.ShowLog("getSalutation-->" + userProfiles.get(0).getSalutation());

                                    //                setting profile

                                    tv_profile_name.setText(userProfiles.get(0).getSalutation() + ". "
                                            + userProfiles.get(0).getFirst_name() + " " +
                                            userProfiles.get(0).getMiddle_name() + " " + userProfiles.get(0).getLast_name());

                                    // An email sent as JSON null arrives here as the text "null",
                                    // so that value, an empty string and a Java null all show "-".
                                    tv_profile_email.setText((userProfiles.get(0).getEmail() != null &&
                                            !userProfiles.get(0).getEmail().equals("") && !userProfiles.get(0).getEmail().equals("null"))
                                            ? userProfiles.get(0).getEmail() : "-");

                                    // A usable number gets a leading plus, e.g. "15550100" shows
                                    // as "+15550100".
                                    tv_phone.setText(userProfiles.get(0).getPhone_no() != null
                                            && !userProfiles.get(0).getPhone_no().equals("")
                                            && !userProfiles.get(0).getPhone_no().equals("null")
                                            ? "+" + userProfiles.get(0).getPhone_no() : "-");
                                    ShowLogToast.ShowLog("--" + userProfiles.get(0).getPhone_no()
                                            + "getSalutation" + userProfiles.get(0).getSalutation() + "-" +
                                            userProfiles.get(0).getMiddle_name());
                                    // Uses the first letter of each name, e.g. "Jane" and "Doe"
                                    // give "JD". An empty first or last name adds no letter.
                                    String firstName = jsonObject.getString("first_name");
                                    String lastName = jsonObject.getString("last_name");
                                    String initials = (firstName.isEmpty() ? "" : firstName.substring(0, 1)) +
                                            (lastName.isEmpty() ? "" : lastName.substring(0, 1));
                                    // Stored under "initials" in preferences. A failed or rejected
                                    // response leaves the earlier value in place.
                                    Preferences.writeInitials(context, "initials", initials);
                                } else {
                                    // The dialog title comes from the response. A response without
                                    // "title" throws and lands in the catch, which only logs.
                                    if (flag == 1) {
                                        Utils.showGeneralDialog(context, response.getString("title"),
                                                "No profile was found.");
                                    }
                                }
                            } catch (JSONException e1) {
                                if (flag == 1) {
                                    Log.e("refreshDependents", "JSONException: " + e1);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // NoConnectionError is checked before NetworkError because Volley makes it a
                    // subclass. Every branch only logs, and a plain VolleyError of none of these
                    // kinds is dropped without a log.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Log.e("refreshDependents", "TimeoutError: " + error);
                    } else if (error instanceof AuthFailureError) {
                        Log.e("refreshDependents", "AuthFailureError: " + error);
                    } else if (error instanceof ServerError) {
                        Log.e("refreshDependents", "ServerError: " + error);
                    } else if (error instanceof NetworkError) {
                        Log.e("refreshDependents", "NetworkError: " + error);
                    } else if (error instanceof ParseError) {
                        Log.e("refreshDependents", "ParseError: " + error);
                    }
                }
            });
            // The timeout and retry count come from the shared Utils policy.
            request.setRetryPolicy(Utils.getRetryPolicy());
            // The request goes on the app-wide queue. Volley delivers both listeners on the main
            // thread, so they can touch the views and userProfiles directly.
            MySingleton.getInstance(context).addToRequestQueue(request);
        } catch (Exception e) {
            if (flag == 1) {
                Log.e("refreshDependents", "Exception: " + e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arrows turned up in onClick are set back down here when the user returns from a detail
        // screen.
        iv_personal_details.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        iv_important_numbers.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        iv_qualifications.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        iv_dependants.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        iv_service_record.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        // The avatar is reloaded on every resume, so a change made while the fragment was paused
        // appears on return.
        Utils.loadAvatar(context, (CircleImageView) getActivity().findViewById(R.id.civ_profile));
    }

    /**
     * Reads the cached profiles from the local database and returns them; onPostExecute appends
     * them on the main thread to the list the network response fills, so index 0 holds the
     * server's profile once it has arrived.
     */
    private class fetchProfile extends AsyncTask<Object, Object, ArrayList<UserProfile>> {
        @Override
        protected ArrayList<UserProfile> doInBackground(Object[] params) {
            // Runs off the main thread so the database read does not block the UI, and returns a
            // new list built from the handler's result.
            HRMSDBHandler dbHandler = new HRMSDBHandler(context);
            return new ArrayList<UserProfile>(dbHandler.getUserProfile());
        }

        @Override
        protected void onPostExecute(ArrayList<UserProfile> userProfileList) {
            super.onPostExecute(userProfileList);
            // Appends after any server profile already inserted at index 0, so cached rows never
            // displace it.
            userProfiles.addAll(userProfileList);
            // Points the parameter at the shared list, so the redraw below reads element 0 of the
            // combined data.
            userProfileList = userProfiles;
            // With no cached rows and no server reply yet, the text views are left unchanged.
            if (userProfileList.size() > 0) {
                tv_profile_name.setText(userProfileList.get(0).getSalutation() + ". " + userProfileList.get(0).getFirst_name()
                        + " " + userProfileList.get(0).getMiddle_name() + " " + userProfileList.get(0).getLast_name());

                tv_profile_email.setText((userProfileList.get(0).getEmail() != null && !userProfileList.get(0).getEmail().equals("")
                        && !userProfileList.get(0).getEmail().equals("null"))
                        ? userProfileList.get(0).getEmail() : "-");

                tv_phone.setText(userProfileList.get(0).getPhone_no() != null && !userProfileList.get(0).getPhone_no().equals("")
                        && !userProfileList.get(0).getPhone_no().equals("null") ? "+" + userProfileList.get(0).getPhone_no() : "-");
            }

        }
    }
}
