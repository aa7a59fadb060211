/*
 * Builds a titled two-tab screen. The subclass constructor passes a title and two label resources,
 * which onCreate shows in a toolbar with Up and in a tab strip bound to a ViewPager. The pager
 * adapter then asks the subclass's page method for each tab's fragment. The constructor therefore
 * runs before onCreate reads these values.
 */
package galtenix.org.hrmselfservice.activities.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import galtenix.org.hrmselfservice.R;

/**
 * A titled screen of two tabs, each a fragment that the subclass makes, with Up going back.
 */
public abstract class TwoTabsActivity extends BaseTimerActivity {
    private final int title;
    /**
     * Label resources indexed by tab position, so getPageTitle can only take position 0 or 1.
     */
    private final int[] tabTitles;

    protected TwoTabsActivity(int title, int firstTab, int secondTab) {
        this.title = title;
        this.tabTitles = new int[]{firstTab, secondTab};
    }

    /** The fragment of tab 0 or 1. */
    protected abstract Fragment page(int position);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_payroll_tabs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and finishes this screen, rather than navigating to a declared
            // parent activity.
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
            return page(position);
        }

        @Override
        public int getCount() {
            // Fixed at two to match tabTitles; a larger count would index past the array in
            // getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitles[position]);
        }
    }
}
