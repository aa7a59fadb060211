/*
 * Displays the string passed in the "htmlStringdata" intent extra in one TextView, under the app's
 * shared custom toolbar with the user's avatar, initials and a rotating image. The text is set
 * exactly as received, with no HTML parsing here. When the extra is absent, getStringExtra returns
 * null and the TextView shows nothing.
 */
package galtenix.org.hrmselfservice.activities.payslip;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * Extends AppCompatActivity directly, so nothing from BaseTimerActivity applies to this screen.
 */
public class PayslipDataActivity extends AppCompatActivity {
    String htmlStringdata;
    TextView tv_data;
    private Context context;
    private Toolbar toolbar;
    private Animation startRotateAnimation;
    private ImageView iv_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payslip_data);
        // The text is read and shown before the toolbar setup, so it appears even when no action
        // bar is produced below.
        htmlStringdata = getIntent().getStringExtra("htmlStringdata");
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_data.setText(htmlStringdata);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // All toolbar customisation, including the status bar colour, runs only when
        // setSupportActionBar produced an action bar.
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            iv_test = (ImageView) findViewById(R.id.iv_test);

            CircleImageView userImage = (CircleImageView) v.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context, userImage);
            TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
            tv_initials.setText(Preferences.readInitials(context, "initials", "-"));
            // The cast requires iv_test, which comes from the activity layout rather than the
            // inflated toolbar, to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    iv_test.getLayoutParams();
            // The offset is in raw pixels, 55 left and 47 top, so it is not scaled by screen
            // density.
            layoutParams.setMargins(55, 47, 0, 0);
            iv_test.setLayoutParams(layoutParams);
            iv_test.startAnimation(startRotateAnimation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.hrms_color_3));
            }
        }
    }
}
