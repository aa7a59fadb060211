/*
 * Checks the PIN kept in default shared preferences, or sets it if none is stored, then clears the
 * screen-locked flag and closes. When the stored mode is "pattern", it hands over to
 * PatternLockActivity at once.
 */
package galtenix.org.hrmselfservice.activities.screenlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.preferences.SharedPreferencesHRMS;

/**
 * The lock screen: the PIN stored under "screenlockkey" unlocks the app. While none is stored,
 * the PIN entered here becomes it. A pattern lock hands over to PatternLockActivity.
 */
public class OverlayActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_pin;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if ("pattern".equals(prefs.getString("screenlockmode", ""))) {
            startActivity(new Intent(this, PatternLockActivity.class));
            finish();
            // Returning here skips wiring the PIN views, since the pattern screen takes over.
            return;
        }
        et_pin = (EditText) findViewById(R.id.et_pin);
        findViewById(R.id.btn_unlock).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String pin = et_pin.getText().toString();
        String key = prefs.getString("screenlockkey", "");
        // Entries shorter than four characters are refused before any comparison or write, so this
        // screen never stores a shorter key.
        if (pin.length() < 4) {
            et_pin.setError(getString(R.string.pin_too_short));
            return;
        }
        if (key.isEmpty()) {
            prefs.edit().putString("screenlockkey", pin).putString("screenlockmode", "pin").apply();
        } else if (!key.equals(pin)) {
            et_pin.setError(getString(R.string.pin_wrong));
            et_pin.setText("");
            return;
        }
        new SharedPreferencesHRMS(this).setScreenLocked(false);
        // When this screen is the task's only activity, nothing lies beneath it to return to, so
        // home is opened first.
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of closing the lock and revealing
        // the screen behind it.
        moveTaskToBack(true);
    }
}
