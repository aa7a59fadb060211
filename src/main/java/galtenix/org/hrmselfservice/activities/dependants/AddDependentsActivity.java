/*
 * Shows a form for a new dependant and posts its six field values as JSON to the add-dependent
 * endpoint when the floating button is tapped, with the stored auth token in the URL. onCreate
 * calls setToolbar, which sets the context fields, finds the views and wires the button. Only then
 * is the progress dialog built, because it needs that context. The response callbacks dismiss the
 * dialog. On a successful reply they close the screen and store the token the server returns.
 * Otherwise they show the server's title and message, or a toast for network errors and non-2xx
 * statuses.
 */
package galtenix.org.hrmselfservice.activities.dependants;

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
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class AddDependentsActivity extends AppCompatActivity {
    Activity mActivity;
    /**
     * Read from preferences on every submit. If no token is stored it is the text "null", and that
     * text is what goes into the URL.
     */
    String token_value;
    /**
     * Bound in initComponents. addDependentData reads each field's current text at tap time, so
     * all six must be bound before the listener can fire.
     */
    EditText et_first_name1, et_middle_name1, et_last_name1, et_gender, et_dob, et_relation;
    FloatingActionButton fb_add_dependant;
    private Context context;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_dependents);
        setToolbar();
        // Created here rather than as a field initializer because context is only assigned inside
        // setToolbar; building the dialog before that call would hand it a null context.
        pDialog = new ProgressDialog(context);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These assignments must come before initComponents and onclick below, and before the
        // dialog in onCreate, since all of them use context.
        this.context = this;
        this.mActivity = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The custom view replaces the default title, which is turned off just above, so the
            // avatar and initials show instead.
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Animation mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.rotate);
            ImageView supported_iv = (ImageView) toolbar.findViewById(R.id.iv_test);

            CircleImageView circleImageView = (CircleImageView) v.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context, circleImageView);

            TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
            // The initials are whatever another screen last saved under "initials"; "-" is shown
            // when none have been saved yet.
            tv_initials.setText(Preferences.readInitials(context, "initials", "-"));

            RelativeLayout.LayoutParams buttonp = (RelativeLayout.LayoutParams) supported_iv
                    .getLayoutParams();
            // setMargins takes raw pixels, so the 111 by 47 offset of the rotating icon is not
            // scaled for screen density.
            buttonp.setMargins(111, 47, 0, 0);
            supported_iv.setLayoutParams(buttonp);
            supported_iv.startAnimation(mAnimation);
        }
        // Views are found before the listener is attached; onclick needs fb_add_dependant to be
        // non-null.
        initComponents();
        onclick();


    }

    void onclick() {
        fb_add_dependant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addDependentData();
            }
        });
    }

    /**
     * Shows the dialog, builds the body and queues the POST. Each callback below dismisses the
     * dialog, except the 1xx callback, which only logs.
     */
    private void addDependentData() {

        pDialog.setMessage("Please wait...");
        pDialog.show();
        try {
            token_value = Preferences.readAuthToken(
                    context, "auth_token", "null");

            JSONObject jsonObject = new JSONObject();
            // Salutation and address have no fields on this form, so they are always sent as empty
            // strings.
            jsonObject.put(ApiConstants.SALUTATION, "");
            jsonObject.put(ApiConstants.FIRST_NAME, et_first_name1.getText().toString());
            jsonObject.put(ApiConstants.MIDDLE_NAME, et_middle_name1.getText().toString());
            jsonObject.put(ApiConstants.LAST_NAME, et_last_name1.getText().toString());
            jsonObject.put(ApiConstants.GENDER, et_gender.getText().toString());
            jsonObject.put(ApiConstants.DATE_OF_BIRTH, et_dob.getText().toString());
            jsonObject.put(ApiConstants.RELATION, et_relation.getText().toString());
            jsonObject.put(ApiConstants.ADDRESS, "");

            ShowLogToast.ShowLog("jsonObject--->" + jsonObject.toString());

            // The token is appended to the URL after TOKEN_KEY instead of being sent in the body;
            // the body is the JSON text built above.
            NetworkConnection.makeAPostRequest(ApiConstants.ADD_DEPENDENT
                            + ApiConstants.TOKEN_KEY + token_value, jsonObject.toString()
                    , null, new OnReceivingResult() {
                @Override
                public void onErrorResult(IOException exception) {
                    pDialog.dismiss();
                    exception.printStackTrace();
                    ShowLogToast.ShowToast(context, "Network error, please try again", Toast.LENGTH_SHORT);
                }

                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {

                    try {
                        NetworkConnection.remoteResponseLogger(remoteResponse);
                        JSONObject jsonObject = new JSONObject(remoteResponse.getMessage());
                        // A 2xx status alone does not mean success. The body's success field must
                        // equal 1; any other value shows the server's own title and message in a
                        // dialog.
                        if (jsonObject.getInt("success") == 1) {
                            ShowLogToast.ShowLog("success");
                            ShowLogToast.ShowToast(context, "Dependants add successful", Toast.LENGTH_SHORT);

                            pDialog.dismiss();
                            onBackPressed();

                            // A successful reply carries a fresh token. Overwriting auth_token
                            // means the next request from any screen uses it.
                            String AUTH_TOKEN = jsonObject.getString("token");
                            Preferences.writeAuthToken(
                                    context, "auth_token", AUTH_TOKEN);


                        } else {
                            // Checked first because the dialog may already be gone. Both title and
                            // message must be present, or getString throws and the catch below
                            // handles it.
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            String title = jsonObject.getString("title");
                            String msg = jsonObject.getString("message");
                            Utils.showGeneralDialog(context, title, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the body is not JSON or lacks success, title, message or
                        // token.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        ShowLogToast.ShowToast(context, "Unexpected response from server", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                    // All 3xx, 4xx and 5xx replies get the same toast; only the log lines differ.
                    pDialog.dismiss();
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                    ShowLogToast.ShowToast(context, "Dependant could not be saved", Toast.LENGTH_SHORT);
                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                    pDialog.dismiss();
                    NetworkConnection.remoteResponseLogger(remoteResponse);

                    ShowLogToast.ShowLog("remoteResponse 400--->" + remoteResponse);
                    ShowLogToast.ShowToast(context, "Dependant could not be saved", Toast.LENGTH_SHORT);
                }

                @Override
                public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                    pDialog.dismiss();
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                    ShowLogToast.ShowLog("remoteResponse 500--->" + remoteResponse);
                    ShowLogToast.ShowToast(context, "Dependant could not be saved", Toast.LENGTH_SHORT);
                }
            });
        } catch (JSONException e) {
            // In this branch the dialog stays shown and no request is queued.
            e.printStackTrace();
        }
    }

    /**
     * Binds the six text fields and the button by their layout ids. Every id must exist in
     * fragment_add_dependents or the later getText calls fail.
     */
    private void initComponents() {

        et_first_name1 = (EditText) findViewById(R.id.et_first_name1);
        et_middle_name1 = (EditText) findViewById(R.id.et_middle_name1);
        et_last_name1 = (EditText) findViewById(R.id.et_last_name1);
        et_relation = (EditText) findViewById(R.id.et_relation);
        et_gender = (EditText) findViewById(R.id.et_gender);
        et_dob = (EditText) findViewById(R.id.et_dob);
        fb_add_dependant = (FloatingActionButton) findViewById(R.id.fb_add_dependant);


    }


}
