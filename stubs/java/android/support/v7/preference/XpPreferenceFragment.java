// Stand-in for net.xpece support-preference's XpPreferenceFragment, which can't be had here: a
// PreferenceFragmentCompat (support preference-v7 28) whose subclass builds its screens in
// onCreatePreferences2 and may name packages for short class names in its preference XML. A
// fragment nested in another reports sub-screen navigation to that parent fragment.
package android.support.v7.preference;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class XpPreferenceFragment extends PreferenceFragmentCompat {

    public abstract void onCreatePreferences2(Bundle savedInstanceState, String rootKey);

    /** Packages tried, after the support library's own, for a class name in the XML without one. */
    public String[] getCustomDefaultPackages() {
        return new String[0];
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences2(savedInstanceState, rootKey);
    }

    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        PreferenceManager manager = getPreferenceManager();
        PreferenceInflater inflater = new PreferenceInflater(manager.getContext(), manager);
        String[] own = inflater.getDefaultPackages();
        String[] custom = getCustomDefaultPackages();
        String[] packages = new String[own.length + custom.length];
        System.arraycopy(own, 0, packages, 0, own.length);
        for (int i = 0; i < custom.length; i++) {
            packages[own.length + i] = custom[i].endsWith(".") ? custom[i] : custom[i] + ".";
        }
        inflater.setDefaultPackages(packages);
        PreferenceScreen screen = (PreferenceScreen) inflater.inflate(preferencesResId, getPreferenceScreen());
        screen.onAttachedToHierarchy(manager);
        setPreferenceScreen(screen);
    }

    @Override
    public Fragment getCallbackFragment() {
        return getParentFragment();
    }
}
