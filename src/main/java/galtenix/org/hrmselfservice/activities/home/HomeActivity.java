/*
 * Hosts the bottom navigation and swaps the matching fragment into frame_container whenever an
 * item is selected. On first creation it selects the home item, which runs the same listener.
 * After recreation, the fragment manager restores the fragment that was shown. Permission results
 * reaching this activity are passed on to each attached fragment.
 */
package galtenix.org.hrmselfservice.activities.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.fragments.bottomview.FragmentSettings;
import galtenix.org.hrmselfservice.fragments.bottomview.HomeFragment;
import galtenix.org.hrmselfservice.fragments.bottomview.ProfileFragment;

/**
 * The home screen: bottom tabs, each showing one of the bottomview fragments.
 */
public class HomeActivity extends BaseTimerActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);
        if (savedInstanceState == null) {
            // Runs only on a fresh start; repeating it after recreation would replace the restored
            // fragment with a new home fragment.
            navigation.setSelectedItemId(R.id.navigation_home);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                fragment = HomeFragment.newInstance(0);
                break;
            case R.id.navigation_profile:
                fragment = ProfileFragment.newInstance(1);
                break;
            case R.id.navigation_settings:
                fragment = FragmentSettings.newInstance(2);
                break;
            default:
                // Unknown items are refused, so the navigation view keeps its previous selection.
                return false;
        }
        // Making the new fragment the primary navigation fragment lets its child fragment manager
        // handle back-stack pops first.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).setPrimaryNavigationFragment(fragment).commit();
        setTitle(item.getTitle());
        return true;
    }

    /** HomeFragment asks for the calendar permissions through this activity: hand the answer on. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment gets the call, whichever one asked, so each must check requestCode
        // itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
