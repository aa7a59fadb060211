package galtenix.org.hrmselfservice.activities.training;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.fragments.training.Calendar;
import galtenix.org.hrmselfservice.fragments.training.History;
import galtenix.org.hrmselfservice.fragments.training.Requests;

/**
 * Hosts the training tabs (calendar, history, requests) in a ViewPager. The rotating logo in the
 * action bar is iv_test, which the tabs animate while the user searches.
 */
public class TrainingActivity extends BaseTimerActivity {

    public static ImageView iv_test;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.hrms_color_2)));
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(R.layout.toolbar_training);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.training);
        }
        iv_test = (ImageView) findViewById(R.id.iv_test);
        iv_test.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        if (iv_test == findViewById(R.id.iv_test)) {
            iv_test = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Calendar();
                case 1:
                    return new History();
                default:
                    return new Requests();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.training_calendar);
                case 1:
                    return getString(R.string.training_history);
                default:
                    return getString(R.string.training_requests);
            }
        }
    }
}
