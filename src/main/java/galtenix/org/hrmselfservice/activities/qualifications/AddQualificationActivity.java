/*
 * Collects an institute, a year of passing and a grade from a form and posts them as JSON to the
 * add-qualification endpoint, together with a qualification id read from shared preferences and
 * the stored auth token in the URL. onCreate reads the id, then setToolbar builds a custom action
 * bar and finally calls initComponents and then onclick, so the widgets are bound before the
 * button listener is attached. A tap shows a progress dialog and sends the request. The callback
 * closes the dialog and, when the response's success flag is 1, goes back and saves the token the
 * server returned; any other flag shows the server's title and message in a dialog.
 */
package galtenix.org.hrmselfservice.activities.qualifications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.preferences.SharedPreferencesHRMS;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class AddQualificationActivity extends AppCompatActivity {
    /**
     * Replaced in initComponents by a dialog built on the activity context, which is the instance
     * that addQulificationData shows and dismisses.
     */
    private ProgressDialog pDialog;
    String token_value;
    /**
     * Qualification id taken from shared preferences under "getQualification_id"; it is an empty
     * string when nothing is stored there.
     */
    String getQualification_id;
    Activity mActivity;
    private Context context;
    EditText et_first_name1,et_middle_name1,et_last_name1,et_relation,et_gender,et_dob,et_year,et_institute,et_grade;
    FloatingActionButton fb_add_qualification;
    HRMSDBHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_qualification);
        // Application context for now; setToolbar and initComponents later reassign it to the
        // activity itself, and the later callbacks use that value.
        context = getApplicationContext();
        setToolbar();
        dbHandler = new HRMSDBHandler(context);
        pDialog = new ProgressDialog(context);
        getQualification_id = SharedPreferencesHRMS.getString("getQualification_id","");
        ShowLogToast.ShowLog("getQualification_id--"+getQualification_id);

    }

    /**
     * Besides building the action bar, ends by binding the form widgets and the click listener, so
     * onCreate must call it after setContentView.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = AddQualificationActivity.this;
        mActivity = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The custom view is inflated with a null parent, so it is attached only through
            // setCustomView.
            View mCustomView = mInflater.inflate(R.layout.custom_toolbar_for_all, null);
            getSupportActionBar().setCustomView(mCustomView);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            ImageView customIcon = (ImageView) toolbar.findViewById(R.id.iv_test);

            CircleImageView iv_user_image = (CircleImageView) mCustomView.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context, iv_user_image);
            TextView tv_initials = (TextView) mCustomView.findViewById(R.id.tv_initials);
            // Shows "-" when no initials are stored.
            String initials = Preferences.readInitials(context, "initials", "-");
            tv_initials.setText(initials);


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customIcon.getLayoutParams();
            // Fixed pixel offsets for the rotating icon, set before its animation starts.
            layoutParams.setMargins(111, 47, 0, 0);
            customIcon.setLayoutParams(layoutParams);
            customIcon.startAnimation(animation);
        }

        // initComponents must run before onclick, which reads fb_add_qualification and would fail
        // on a null field otherwise.
        initComponents();
        onclick();
    }

    void onclick() {
        fb_add_qualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addQulificationData();
            }
        });
    }

    /**
     * Builds the request body from the current field text, sends it, and leaves all later UI work
     * to the asynchronous callback below.
     */
    private void addQulificationData() {
        pDialog.setMessage("Please wait...");
        pDialog.show();
        JSONObject jsonObject;
        try {
            // When no token is stored, the literal text "null" is read and appended to the URL.
            token_value = Preferences.readAuthToken(context
                    , "auth_token", "null");
            jsonObject = new JSONObject();
            jsonObject.put(ApiConstants.QUALIFICATION_ID,getQualification_id);
            // Field text goes out exactly as typed; this method does not check for empty input.
            jsonObject.put(ApiConstants.INSTITUTE,et_institute.getText().toString());
            jsonObject.put(ApiConstants.YEAR_OF_PASSING,et_year.getText().toString());
            jsonObject.put(ApiConstants.GRADE_OBTAINED,et_grade.getText().toString());

            ShowLogToast.ShowLog("jsonObject--->" + jsonObject.toString());
            // URL is the endpoint, then the token key constant, then the token; the body is the
            // JSON as text, and the third argument is null.
            NetworkConnection.makeAPostRequest(ApiConstants.ADD_QUALIFICATION +
                            ApiConstants.TOKEN_KEY + token_value,
                    jsonObject.toString(), null, new OnReceivingResult() {
                        @Override
                        public void onErrorResult(IOException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                            // Network failure: closes the dialog and asks the user to check the
                            // connection.
                            ShowLogToast.ShowToast(getApplicationContext(), "Unable to add qualification. Please check your connection and try again.", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                            // Informational replies are only logged, so the dialog stays open.
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                        }

                        @Override
                        public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                            try {
                                NetworkConnection.remoteResponseLogger(remoteResponse);
                                JSONObject jsonObject1 = new JSONObject(remoteResponse.getMessage());
                                // getInt throws JSONException when "success" is missing or not a
                                // number, which sends control to the catch below.
                                if (jsonObject1.getInt("success") == 1) {
                                    ShowLogToast.ShowLog("success");
                                    ShowLogToast.ShowToast(getApplicationContext(),"Qulification add successful", true ? 1 : 0);
                                    pDialog.dismiss();
                            // Leaves this screen first; the new token is stored right after, so
                            // the next request uses the value the server just sent.
                            onBackPressed();
                                    Preferences.writeAuthToken(context,
                                            "auth_token", jsonObject1.getString("token"));

                                } else {
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    // Any flag other than 1 shows the server's own title and
                                    // message rather than a fixed text.
                                    Utils.showGeneralDialog(context,
                                            jsonObject1.getString("title"), jsonObject1.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The error toast appears only while the dialog is still showing;
                                // if it was already dismissed, nothing is shown.
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                    ShowLogToast.ShowToast(getApplicationContext(), "Unexpected response from server. Please try again.", Toast.LENGTH_LONG);
                                }
                            }
                        }

                        @Override
                        public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                            // Redirect replies are only logged, and the dialog stays open.
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                        }

                        @Override
                        public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                            // Client and server errors close the dialog and log the response, with
                            // no message to the user.
                            pDialog.dismiss();
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                            ShowLogToast.ShowLog("remoteResponse 400--->" + remoteResponse);
                        }

                        @Override
                        public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                            pDialog.dismiss();
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                            ShowLogToast.ShowLog("remoteResponse 500--->" + remoteResponse);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds context and pDialog to the activity, which replaces the instances created in
     * onCreate, then looks up each form field and the add button.
     */
    private void initComponents() {
        context = this;
        pDialog = new ProgressDialog(context);
        et_first_name1 =(EditText)findViewById(R.id.et_first_name1);
        et_middle_name1 =(EditText)findViewById(R.id.et_middle_name1);
        et_last_name1 =(EditText)findViewById(R.id.et_last_name1);
        et_relation =(EditText)findViewById(R.id.et_relation);
        et_gender =(EditText)findViewById(R.id.et_gender);
        et_dob =(EditText)findViewById(R.id.et_dob);
        et_year =(EditText)findViewById(R.id.et_year);
        et_institute = (EditText)findViewById(R.id.et_institute);
        et_grade =(EditText)findViewById(R.id.et_grade);
        fb_add_qualification = (FloatingActionButton)findViewById(R.id.fb_add_qualification);
    }
}
