/*
 * Decides at launch whether to go straight to the home screen or to show an animated splash before
 * login. A logged-in session marks the screen as locked and opens HomeActivity at once, finishing
 * without any animation. Otherwise the first logo rotates, and after a 3000 ms delay posted on a
 * Handler the first-run flag is cleared, the screen is unlocked and LoginActivity starts with both
 * logos as shared elements. onDestroy drops the pending delayed task so it cannot start login from
 * a destroyed activity.
 */
package galtenix.org.hrmselfservice.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;
import galtenix.org.hrmselfservice.config.SessionManager;
import galtenix.org.hrmselfservice.preferences.SharedPreferencesHRMS;
import galtenix.org.hrmselfservice.utils.StringConstants;

public class SplashScreenActivity extends AppCompatActivity {
    private ImageView iv_app_logo1, iv_app_logo2;
    private Animation startRotateAnimation;
    private Context context;
    private SharedPreferencesHRMS sharedPreferencesHRMS;
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        checkIfRunBefore();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed login start.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkIfRunBefore() {
        SessionManager sessionManager = new SessionManager(SplashScreenActivity.this);
        sharedPreferencesHRMS = new SharedPreferencesHRMS(SplashScreenActivity.this);
        // The views and the animation are set up only on the path where no one is logged in.
        if (sessionManager.isLoggedIn()) {
            sharedPreferencesHRMS.setScreenLocked(true);
            Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        } else {
            initWidgets();
        }
    }

    private void initWidgets() {
        context = SplashScreenActivity.this;
        startRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        iv_app_logo1 = (ImageView) findViewById(R.id.iv_app_logo1);
        iv_app_logo2 = (ImageView) findViewById(R.id.iv_app_logo2);
        setupViews();
    }

    private void setupViews() {
        iv_app_logo1.startAnimation(startRotateAnimation);
        SharedPreferencesHRMS.init(context);
        screenDelay();
    }

    private void screenDelay() {
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The branch runs when the stored flag is missing or true; it writes false and
                // stores a file_name entry in the default preferences.
                if (sharedPreferencesHRMS.getBoolean("isfirsttime", true)) {
                    sharedPreferencesHRMS.putBoolean(StringConstants.IS_FIRST_TIME, false);
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("file_name", "file_name").apply();
                }
                sharedPreferencesHRMS.setScreenLocked(false);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // These names must match transition names on views in the started screen for the
                // shared-element animation to pair them.
                Pair<View, String> p1 = Pair.create(((View) iv_app_logo2), "transition1");
                Pair<View, String> p2 = Pair.create(((View) iv_app_logo1), "transition2");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SplashScreenActivity.this, p1, p2);
                // startActivity with an options bundle exists from API 16, so older devices start
                // the login screen without the transition.
                if (Build.VERSION.SDK_INT >= 16) {
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Finishes after the exit transition where the platform supports it, which takes
                // the splash off the back stack.
                supportFinishAfterTransition();
            }
        }, 3000);
    }
}
