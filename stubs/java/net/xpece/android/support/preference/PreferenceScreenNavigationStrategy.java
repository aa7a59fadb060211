// Stand-in for net.xpece support-preference's PreferenceScreenNavigationStrategy, which can't be
// had here. ReplaceFragment: each nested screen is shown by a new instance of the fragment built
// with that screen's key as its root key; this picks the nested screen as the one shown.
package net.xpece.android.support.preference;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

public final class PreferenceScreenNavigationStrategy {

    private PreferenceScreenNavigationStrategy() {
    }

    public static final class ReplaceFragment {

        private ReplaceFragment() {
        }

        public static void onCreatePreferences(PreferenceFragmentCompat fragment, String rootKey) {
            if (rootKey == null) {
                return;
            }
            Preference root = fragment.findPreference(rootKey);
            if (!(root instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("No preference screen with key " + rootKey);
            }
            fragment.setPreferenceScreen((PreferenceScreen) root);
        }
    }
}
