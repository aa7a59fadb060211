/*
 * Hosts three leave screens as swipeable tabs under a custom toolbar. initWidgets sets up the
 * action bar with a custom view showing the stored initials and avatar, starts a rotating logo,
 * then attaches ViewPagerAdapter to the pager and links the TabLayout to the pager. Selecting a
 * tab moves the pager and runs animateFab, which shrinks the floating button, swaps its tint and
 * icon for that tab and grows it back. The back key and the home arrow both close the activity.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.fragments.leave.LeaveApplicationFragment;
import galtenix.org.hrmselfservice.fragments.leave.LeaveEncashmentFragment;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.Utils;

public class LeaveRequestActivity extends BaseTimerActivity {

    private Context context;
    private FrameLayout mRoot;
    private ViewPager viewPagerFragments;
    private TabLayout tabLayout;
    private PagerTabStrip pager_header;
    private ImageView iv_test;
    private Animation startRotateAnimation;
    /**
     * Assigned in initWidgets before the tab listener can fire, and animated on each tab
     * selection.
     */
    FloatingActionButton fb;

    /**
     * Indexed by tab position in animateFab, so it needs one entry per page, three to match
     * NUM_ITEMS; all entries are the same, so every tab ends with the same tint.
     */
    int[] colorIntArray = {
            R.color.hrms_color_1,
            R.color.hrms_color_1,
            R.color.hrms_color_1};

    /**
     * Icons per tab, indexed by position the same way as colorIntArray.
     */
    int[] iconIntArray = {
            R.drawable.ic_action_tick,
            R.drawable.ic_action_tick,
            R.drawable.ic_action_tick};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the activity opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_leave_request);

        // All widget setup runs after setContentView, because it looks up views in this layout.
        initWidgets();
    }

    private void initWidgets() {
        context = this;
        // Set Toolbar custom view.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Everything in this block, including the logo animation and the status bar color, is
        // skipped if no action bar was set.
        if (getSupportActionBar() != null) {
            ColorDrawable colorDrawable
                    = new ColorDrawable(ContextCompat.getColor(this, R.color.hrms_color_1));
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // Inflate custom view.
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's layout params are not applied until
            // setCustomView attaches it.
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);

            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Set start rotate animation and logo
            startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            // iv_test is looked up in the activity layout, not in the custom view v.
            iv_test = (ImageView) findViewById(R.id.iv_test);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iv_test.getLayoutParams();
            // left, top, right, bottom
            rlp.setMargins(111, 47, 0, 0);
            iv_test.setLayoutParams(rlp);
            iv_test.startAnimation(startRotateAnimation);

            // Get the toolbar custom view.
            TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
            tv_initials.setText(Preferences.readInitials(context, "initials", "-"));

            CircleImageView iv_user_image = (CircleImageView) v.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context, iv_user_image);

            // setStatusBarColor exists only from Lollipop on, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the color to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.hrms_color_1));
            }
        }
        // Initialize widget
        mRoot = (FrameLayout) findViewById(R.id.flContentRoot);
        viewPagerFragments = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which builds the tabs from its count
        // and page titles.
        setupViewPager(viewPagerFragments);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        fb = (FloatingActionButton) findViewById(R.id.fab);

        tabLayout.setupWithViewPager(viewPagerFragments);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerFragments.setCurrentItem(tab.getPosition());

                // Restarts the button animation for the newly selected position, 0 to 2.
                animateFab(tab.getPosition(), fb);
                showorHideFab(tab.getPosition());

                Log.e("tabLayout", tab.getPosition() + "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        viewPagerFragments.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPagerFragments.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // finish marks the activity as finishing, then super runs the default back handling.
        finish();
        super.onBackPressed();
    }

    protected void animateFab(final int position, final FloatingActionButton fab) {
        fab.clearAnimation();
        // Scale down animation
        ScaleAnimation shrink =  new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(150);     // animation duration in milliseconds
        shrink.setInterpolator(new DecelerateInterpolator());
        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Change FAB color and icon
                fab.setBackgroundTintList(ContextCompat.getColorStateList(context, colorIntArray[position]));
                fab.setImageDrawable(ContextCompat.getDrawable(context, iconIntArray[position]));
                // Scale up animation
                ScaleAnimation expand = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                expand.setDuration(100);     // animation duration in milliseconds
                expand.setInterpolator(new AccelerateInterpolator());
                fab.startAnimation(expand);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fab.startAnimation(shrink);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar arrow through the same back handling as the back key.
            onBackPressed(); // close this activity and return to preview activity (if there is any)

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies a fixed set of three pages; FragmentPagerAdapter calls getItem only for pages whose
     * fragment is not already in the manager, so each fragment is created once and kept.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Page count returned by getCount; getItem and getPageTitle each handle exactly positions
         * 0 to 2.
         */
        private int NUM_ITEMS = 3;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets a new fragment built with its own index; index 2 uses the
            // LeaveHistoryFragment from the fragments.leave package, named in full because this
            // package also has a class of that name.
            switch (position) {
                case 0:
                    return LeaveApplicationFragment.newInstance(0);
                case 1:
                    return LeaveEncashmentFragment.newInstance(1);
                case 2:
                    return galtenix.org.hrmselfservice.fragments.leave.LeaveHistoryFragment.newInstance(2);
                default:
                    return null;
            }
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles shown on the tabs by setupWithViewPager; their order must match getItem.
            switch (position) {
                case 0:
                    return "Leave Request";
                case 1:
                    return "Encashment";
                case 2:
                    return "Leave History";
                default:
                    return null;
            }
        }
    }
    private void showorHideFab(int position) {
        switch (position) {
            case 0:

                break;
            case 1:
            case 2:

                break;
        }
    }
}
