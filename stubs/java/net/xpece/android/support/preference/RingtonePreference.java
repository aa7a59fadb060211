// Stand-in for net.xpece support-preference's RingtonePreference, which can't be had here: a
// preference type whose stored value is a ringtone URI (empty for silent).
package net.xpece.android.support.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class RingtonePreference extends Preference {

    public RingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
