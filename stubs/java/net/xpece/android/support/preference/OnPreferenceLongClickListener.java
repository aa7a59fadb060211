// Stand-in for net.xpece support-preference's long-click listener type, which can't be had here.
package net.xpece.android.support.preference;

import android.support.v7.preference.Preference;
import android.view.View;

public interface OnPreferenceLongClickListener {
    boolean onLongClick(Preference preference, View view);
}
