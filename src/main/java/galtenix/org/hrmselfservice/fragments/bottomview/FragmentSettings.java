/*
 * Hosts the settings pages as child fragments inside one container. The first page is added once,
 * built from the "index" argument. After that, each nested preference screen the user opens
 * replaces the current page and is pushed on the child back stack under its key, so Back walks the
 * pages in reverse order.
 */
package galtenix.org.hrmselfservice.fragments.bottomview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.fragments.settings.SettingsMaterialFragment;

public class FragmentSettings extends Fragment implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    // Store instance variables
    private TabLayout tabLayout;
    private ViewPager viewPager;

    // newInstance constructor for creating fragment with arguments
    public static FragmentSettings newInstance(int page) {
        FragmentSettings fragmentFirst = new FragmentSettings();
        Bundle args = new Bundle();
        args.putInt("index", page);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child fragment manager restores the page it held, so adding the root
        // page only on first creation keeps that restored page in place.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.settings_container,
                    SettingsMaterialFragment.newInstance(getArguments().getInt("index"))).commit();
        }
    }

    // A nested preference screen opens as a new settings page; Back returns to the one before.
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        getChildFragmentManager().beginTransaction().replace(R.id.settings_container,
                SettingsMaterialFragment.newInstance(pref.getKey())).addToBackStack(pref.getKey()).commit();
        // Returning true tells the preference library that the screen change has been handled.
        return true;
    }

}
