/*
 * Lets the user change one qualification record. onCreate reads the record's id, qualification id,
 * year, institute and grade from the launching intent, binds the three fields and the button,
 * attaches the listener, and then fills the fields. A tap sends both ids unchanged, plus the
 * current text of the three fields, as JSON to the edit-qualification endpoint with the stored
 * auth token in the URL. When the success flag is 1 it shows a toast, goes back and saves the
 * returned token; any other flag shows the server's title and message in a dialog.
 */
package galtenix.org.hrmselfservice.activities.qualifications;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class EditQulificationActivity extends AppCompatActivity {
    Context mContext;
    private ProgressDialog pDialog;
    /**
     * Values passed in by the launching intent; each is null when its extra was not supplied.
     */
    String token_value,id,qualificationId,year,institute,grade;
    EditText et_year,et_institute,et_grade;
    FloatingActionButton fb_edit_qualification;
    HRMSDBHandler dbHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_qulification);
        mContext = this;
        dbHandler = new HRMSDBHandler(mContext);
        // Built on the application context; this class only dismisses it, guarded by isShowing.
        pDialog = new ProgressDialog(getApplicationContext());
        id = getIntent().getStringExtra("id");
        qualificationId = getIntent().getStringExtra("qualification_id");
        year = getIntent().getStringExtra("year");
        institute = getIntent().getStringExtra("institute");
        grade = getIntent().getStringExtra("grade");

        ShowLogToast.ShowLog(qualificationId+id);
        initWidget();
        onClick();
        // Must follow initWidget, because it writes into the bound EditTexts.
        setProperty();

    }

    private void setProperty() {

        // Prefills each field with the value passed in, so an untouched field is sent back
        // unchanged.
        et_grade.setText(grade);
        et_year.setText(year);
        et_institute.setText(institute);
    }

    void initWidget(){
        et_year = (EditText)findViewById(R.id.et_year);
        et_institute = (EditText)findViewById(R.id.et_institute);
        et_grade = (EditText)findViewById(R.id.et_grade);
        fb_edit_qualification = (FloatingActionButton)findViewById(R.id.fb_edit_qualification);

    }
    private void onClick() {
        fb_edit_qualification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editQulificationData();

            }
        });

    }
    /**
     * Sends the edit request asynchronously; the result is handled only in the callback below.
     */
    private void editQulificationData() {
        JSONObject jsonObject;
        try {
            // When no token is stored, the literal text "null" is read and becomes part of the
            // URL.
            token_value = Preferences.readAuthToken(mContext
                    , "auth_token", "null");
            jsonObject = new JSONObject();
            // Both identifiers come from the intent rather than the form, so the edit targets the
            // record the caller chose.
            jsonObject.put(ApiConstants.ID,id);
            jsonObject.put(ApiConstants.EDIT_QUALIFICATION_ID,qualificationId);
            jsonObject.put(ApiConstants.EDIT_INSTITUTE,et_institute.getText().toString());
            jsonObject.put(ApiConstants.EDIT_YEAR_OF_PASSING,et_year.getText().toString());
            jsonObject.put(ApiConstants.EDIT_GRADE_OBTAINED,et_grade.getText().toString());

            ShowLogToast.ShowLog("jsonObject--->" + jsonObject.toString());

            // URL is built the same way as for adding: endpoint, token key constant, then token.
            NetworkConnection.makeAPostRequest(ApiConstants.EDIT_QUALIFICATION+ ApiConstants.TOKEN_KEY + token_value,
                           jsonObject.toString(), null, new OnReceivingResult() {
                        @Override
                        public void onErrorResult(IOException e) {
                            e.printStackTrace();
                            // Network failure gives a generic retry message.
                            ShowLogToast.ShowToast(getApplicationContext(), "Unable to send your request, please try again", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                        }

                        @Override
                        public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                            try {
                                NetworkConnection.remoteResponseLogger(remoteResponse);
                                JSONObject jsonObject1 = new JSONObject(remoteResponse.getMessage());
                                // A missing or non-numeric "success" throws JSONException, which
                                // is only printed below.
                                if (jsonObject1.getInt("success") == 1) {
                                    ShowLogToast.ShowLog("success");
                                    ShowLogToast.ShowToast(getApplicationContext(), "Your request is recived".toString(), true ? 1 : 0);
                                    // Leaves the screen before storing the new token from the
                                    // response.
                                    onBackPressed();
                                    Preferences.writeAuthToken(mContext,
                                            "auth_token", jsonObject1.getString("token"));

                                } else {
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    // Shows the server's own title and message when the flag is
                                    // not 1.
                                    Utils.showGeneralDialog(mContext,
                                            jsonObject1.getString("title"), jsonObject1.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A body that cannot be parsed is only printed, and the user sees
                                // no message.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                            // Redirect replies are only logged.
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                        }

                        @Override
                        public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                            // Client and server errors are logged only; the user gets no message.
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                            ShowLogToast.ShowLog("remoteResponse 400--->" + remoteResponse);
                        }

                        @Override
                        public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                            ShowLogToast.ShowLog("remoteResponse 500--->" + remoteResponse);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
