/*
 * Collects dot taps into a string of the dots' tags. On the unlock button, it checks that string
 * against the key in default shared preferences, or stores it as the key, then clears the
 * screen-locked flag and closes. Each dot can be used once per attempt: tapping disables it. After
 * a short or wrong entry, clear() empties the pattern and enables every dot again.
 */
package galtenix.org.hrmselfservice.activities.screenlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.preferences.SharedPreferencesHRMS;

/**
 * The pattern lock: the dots of a 3 x 3 grid, touched in order, make the pattern stored under
 * "screenlockkey" (mode "pattern"), which unlocks the app. While no key is stored, the pattern
 * entered here becomes it.
 */
public class PatternLockActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int MIN_DOTS = 4;
    private final StringBuilder pattern = new StringBuilder();
    private TextView tv_pattern;
    private ViewGroup grid;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        tv_pattern = (TextView) findViewById(R.id.tv_pattern);
        grid = (ViewGroup) findViewById(R.id.ll_pattern_grid);
        // The grid is two levels deep: each child of ll_pattern_grid is a row whose children are
        // the dots. Any other layout shape fails the casts.
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup dots = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < dots.getChildCount(); i++) {
                dots.getChildAt(i).setOnClickListener(this);
            }
        }
        findViewById(R.id.btn_unlock).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.btn_unlock) {
            // Every dot must carry a String tag, which is its symbol in the pattern.
            String dot = (String) view.getTag();
            // indexOf also matches a tag inside a longer one, so no tag may contain another. With
            // one-character tags, this simply skips repeated dots.
            if (pattern.indexOf(dot) < 0) {
                pattern.append(dot);
                view.setEnabled(false);
                tv_pattern.setText(pattern);
            }
            return;
        }
        String key = prefs.getString("screenlockkey", "");
        // With fewer than MIN_DOTS taps, such as three, the attempt is reset and nothing is
        // compared or stored.
        if (pattern.length() < MIN_DOTS) {
            clear();
            tv_pattern.setError(getString(R.string.pattern_too_short));
            return;
        }
        if (key.isEmpty()) {
            // On the first accepted entry the pattern becomes the key, and the mode switches to
            // "pattern". OverlayActivity reads that mode to send later unlocks here.
            prefs.edit().putString("screenlockkey", pattern.toString()).putString("screenlockmode", "pattern").apply();
        } else if (!key.equals(pattern.toString())) {
            clear();
            tv_pattern.setError(getString(R.string.pattern_wrong));
            return;
        }
        new SharedPreferencesHRMS(this).setScreenLocked(false);
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    private void clear() {
        pattern.setLength(0);
        tv_pattern.setText("");
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup dots = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < dots.getChildCount(); i++) {
                dots.getChildAt(i).setEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
