package galtenix.org.hrmselfservice.activities.training;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.SelectorAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.TrainingCourses;
import galtenix.org.hrmselfservice.models.training.Selector;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.StringConstants;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * The training request form (fragments.training.Request) on its own screen. Opened from a course
 * of the calendar, it starts with that course, its dates and the type; saving sends the request.
 */
public class TrainingFormActivity extends BaseTimerActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_form);
        setTitle(R.string.training_form);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_training_form, new galtenix.org.hrmselfservice.fragments.training.Request()).commit();
        }
    }

    /**
     * The form's views are set up once the fragment has run onActivityCreated (in onStart).
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String courseId = getIntent().getStringExtra(StringConstants.COURSE_ID);
        if (savedInstanceState != null || courseId == null) {
            return;
        }
        ArrayList<Selector> courses = new ArrayList<>();
        int selected = -1;
        for (TrainingCourses course : new HRMSDBHandler(this).getTrainingCourses()) {
            if (courseId.equals(course.getId())) {
                selected = courses.size();
            }
            courses.add(new Selector(course.getId(), course.getDescription()));
        }
        if (selected < 0) {
            selected = courses.size();
            courses.add(new Selector(courseId, getIntent().getStringExtra(StringConstants.COURSE_NAME)));
        }
        MaterialSpinner course_spinner = (MaterialSpinner) findViewById(R.id.course_spinner);
        course_spinner.setAdapter(new SelectorAdapter(this, R.layout.layout_selector_row, courses));
        course_spinner.setSelectedIndex(selected);

        MaterialSpinner type_spinner = (MaterialSpinner) findViewById(R.id.type_spinner);
        type_spinner.setSelectedIndex(Math.max(0, type_spinner.getItems().indexOf(getIntent().getStringExtra(StringConstants.TYPE))));
        ((Button) findViewById(R.id.bt_start_date)).setText(getIntent().getStringExtra(StringConstants.START_DATE));
        ((Button) findViewById(R.id.bt_end_date)).setText(getIntent().getStringExtra(StringConstants.END_DATE));
    }

    /**
     * Sends the course, type and dates on the form; the server's refusal is shown as its title and
     * message.
     */
    public void sendRequest() {
        try {
            JSONObject body = new JSONObject();
            body.put(ApiConstants.TR_COURSE, ((MaterialSpinner) findViewById(R.id.course_spinner)).getText().toString());
            body.put(ApiConstants.TR_TYPE, ((MaterialSpinner) findViewById(R.id.type_spinner)).getText().toString());
            body.put(ApiConstants.TR_FROM, ((Button) findViewById(R.id.bt_start_date)).getText().toString());
            body.put(ApiConstants.TR_TO, ((Button) findViewById(R.id.bt_end_date)).getText().toString());
            String auth_token = Preferences.readAuthToken(this, "auth_token", "null");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiConstants.TRAINING_REQUEST_API +
                    ApiConstants.TOKEN_KEY + auth_token, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("success").equals("1")) {
                            Toast.makeText(TrainingFormActivity.this, getString(R.string.saving_successful), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Utils.showGeneralDialog(TrainingFormActivity.this, response.getString("title"), response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("sendRequest", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowToast.showErrorMessage(TrainingFormActivity.this, "Request encountered a technical problem.", Toast.LENGTH_SHORT);
                }
            });
            jsonObjectRequest.setRetryPolicy(Utils.getRetryPolicy());
            MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Log.e("sendRequest", "JSONException: " + e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
