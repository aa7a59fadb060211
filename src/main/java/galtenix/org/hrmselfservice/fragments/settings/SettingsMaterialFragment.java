/*
 * Builds one settings list by appending several preference XML resources, each headed by a titled
 * category. Once the list is built, it binds the summaries of selected entries so they show their
 * stored values. The PIN entry writes the entered value and the mode "pin" to the default
 * SharedPreferences under "screenlockkey" and "screenlockmode". Two sub-screen entries read those
 * same keys and start an unlock activity when a lock is set. The order inside onCreatePreferences2
 * matters: every resource is added before findPreference looks up keys from it, and the library's
 * navigation call runs last, on the finished hierarchy.
 */
package galtenix.org.hrmselfservice.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SeekBarPreference;
import android.support.v7.preference.XpPreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import net.xpece.android.support.preference.ColorPreference;
import net.xpece.android.support.preference.OnPreferenceLongClickListener;
import net.xpece.android.support.preference.PreferenceDividerDecoration;
import net.xpece.android.support.preference.PreferenceScreenNavigationStrategy;
import net.xpece.android.support.preference.RingtonePreference;
import net.xpece.android.support.preference.SharedPreferencesCompat;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.screenlock.OverlayActivity;
import galtenix.org.hrmselfservice.activities.screenlock.PatternLockActivity;

public class SettingsMaterialFragment extends XpPreferenceFragment {

	private static final String TAG = "SettingsMaterialFragment";
	private static final String SCREEN_LOCK_PREF = "screen_lock_timer";

	// Preference keys
	private static final String USER_PASSWORD_PREF = "last_update_time";
	private static final String DISPLAY_NAME_PREF = "last_modified_tag";

	public static final String KEY_PREF_NOTIFICATIONS_ENABLED = "notifications_enabled";



	/**
	 * Stores only an index, so no preference root key is passed and the fragment builds the full
	 * top-level hierarchy.
	 */
	public static SettingsMaterialFragment newInstance(int index) {
		SettingsMaterialFragment settingsMaterialFragment = new SettingsMaterialFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		settingsMaterialFragment.setArguments(args);
		return settingsMaterialFragment;
	}

	/**
	 * Stores rootKey under the library's root argument, which later reaches onCreatePreferences2
	 * as its rootKey parameter.
	 */
	public static SettingsMaterialFragment newInstance(final String rootKey) {
		final Bundle args = new Bundle();
		args.putString(ARG_PREFERENCE_ROOT, rootKey);
		SettingsMaterialFragment f = new SettingsMaterialFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * Package the preference library searches when a preference XML names a custom preference
	 * class.
	 */
	@Override
	public String[] getCustomDefaultPackages() {
		return new String[] { "galtenix.org.hrmselfservice" };
	}

	/**
	 * Each findPreference call below depends on the resources added first, so moving a lookup
	 * above its addPreferencesFromResource would make it return null.
	 */
	@Override
	public void onCreatePreferences2(Bundle savedInstanceState, final String rootKey) {

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.pref_general);

		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		// The category is added as an empty header just before the next resource's items are
		// appended, so it sits above them in the list.
		PreferenceCategory securitycategory = new PreferenceCategory(getPreferenceManager().getContext());
		securitycategory.setTitle(R.string.pref_header_security);
		getPreferenceScreen().addPreference(securitycategory);
		addPreferencesFromResource(R.xml.pref_security);


		PreferenceCategory calendarcategory = new PreferenceCategory(getPreferenceManager().getContext());
		calendarcategory.setTitle(R.string.pref_header_calendar);
		getPreferenceScreen().addPreference(calendarcategory);
		addPreferencesFromResource(R.xml.pref_calendar);

		PreferenceCategory pnotifycategory = new PreferenceCategory(getPreferenceManager().getContext());
		pnotifycategory.setTitle(R.string.pref_header_notifications);
		getPreferenceScreen().addPreference(pnotifycategory);
		addPreferencesFromResource(R.xml.pref_notification);

		PreferenceCategory timecategory = new PreferenceCategory(getPreferenceManager().getContext());
		timecategory.setTitle(R.string.pref_header_time);
		getPreferenceScreen().addPreference(timecategory);
		addPreferencesFromResource(R.xml.pref_time);


		PreferenceCategory syncdatacategory = new PreferenceCategory(getPreferenceManager().getContext());
		syncdatacategory.setTitle(R.string.pref_header_data_sync);
		getPreferenceScreen().addPreference(syncdatacategory);
		addPreferencesFromResource(R.xml.pref_data_sync);

		// A failure in one binding skips the bindings after it in this block, but screen setup
		// continues.
		try {
			bindPreferenceSummaryToValue(findPreference(SCREEN_LOCK_PREF));
			bindPreferenceSummaryToValue(findPreference("notification_content_list"));
			bindPreferenceSummaryToValue(findPreference("notif_color"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Mode "pin" starts OverlayActivity and mode "pattern" starts PatternLockActivity.
		// Returning true marks the click as handled.
		final Preference userPinPreferenceScreen = (Preference) findPreference("subs_screen");
		userPinPreferenceScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (preference == userPinPreferenceScreen){

					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
					// An empty or absent "screenlockkey" means no lock is set, so control falls
					// through to return false and the click is left to default handling.
					if(!sharedPreferences.getString("screenlockkey","").equals("") ) {
						try {
							if(sharedPreferences.getString("screenlockmode","").equals("pin")) {
								Intent pinEntry = new Intent(getContext(), OverlayActivity.class);
								startActivity(pinEntry);
								return true;
							} else if(sharedPreferences.getString("screenlockmode","").equals("pattern")) {
								Intent patternEntry = new Intent(getContext(), PatternLockActivity.class);
								startActivity(patternEntry);
								return true;
							}

						} catch(Exception e) {
							Log.e("userPinPreferenceScreen", "" + e.getMessage());
							e.printStackTrace();
							return false;
						}

					}

				}


				// Reached when no lock is set or the mode matches neither value. Returning false
				// leaves the click to the preference's default behaviour.
				return false;
			}

		});

		// Unlike the entry above, this one starts PatternLockActivity whenever any lock key is
		// set, without checking "screenlockmode".
		final Preference patternLockPreferenceScreen = (Preference) findPreference("pattern_sub_screen");
		patternLockPreferenceScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (preference == patternLockPreferenceScreen){

					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
					if(!sharedPreferences.getString("screenlockkey","").equals("") ) {
						try {
							Intent patternEntry = new Intent(getContext(), PatternLockActivity.class);
							startActivity(patternEntry);
							return true;
						} catch(Exception e) {
							Log.e(TAG, "exception: " + e.getMessage());
							return false;
						}

					}

				}


				return false;
			}

		});
		// The custom layout replaces the default row view for this preference, and setSelectable
		// keeps the row clickable.
		final Preference pinPreference = (Preference) findPreference("edit_text_preference_pin");

		pinPreference.setLayoutResource(R.layout.pref_security_change_pin);
		pinPreference.setSelectable(true);
		pinPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The PIN set here is the key the lock screen checks.
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
					.putString("screenlockkey", newValue.toString()).putString("screenlockmode", "pin").apply();
				return true ;
			}
		});

		// This inflates a separate instance of the PIN layout with a null parent. The button
		// listener below applies to that instance, not to the rows the list builds from
		// setLayoutResource.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View alertLayout = inflater.inflate(R.layout.pref_security_change_pin, null,false);

		LinearLayout mLlayout = (LinearLayout) alertLayout.findViewById(R.id.mllayout);

		Button mButtonContinue = (Button)alertLayout.findViewById(R.id.btn_continue);
		mButtonContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("testing", "testing");
			}
		});
		// onStart copies this title back to the activity.
		getPreferenceScreen().setTitle(getActivity().getTitle());

		// Called last so that navigation to the screen named by rootKey works on the fully built
		// hierarchy. When rootKey is null, the top-level screen stays.
		PreferenceScreenNavigationStrategy.ReplaceFragment.onCreatePreferences(this, rootKey);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The screen title was set from the activity title during creation, so the activity keeps
		// the title it had, or takes the one the library assigned to a nested screen.
		getActivity().setTitle(getPreferenceScreen().getTitle());
	}

	/**
	 * A static listener shared by every bound preference, so it keeps no per-fragment state. It
	 * picks the summary format from the preference's runtime type.
	 */
	private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object selection) {
			final String stringValue = selection.toString();
			if (preference instanceof SeekBarPreference) {
				SeekBarPreference seekBarPreference = (SeekBarPreference)preference;
				int value = (Integer) selection;
			} else if (preference instanceof ColorPreference) {
				ColorPreference colorPreference = (ColorPreference)preference;
				int color = (Integer)selection;
				final int index = colorPreference.findIndexOfValue(color);
				// A color that is not among the preference's listed colors gets no summary. A
				// listed color shows its configured name.
				if (index < 0) {
					preference.setSummary(null);
				} else {
					preference.setSummary(colorPreference.getNameForColor(color));
				}
			} else if (preference instanceof ListPreference) {
				ListPreference listPreference = (ListPreference) preference;
				final int i = listPreference.findIndexOfValue(stringValue);
				// For an entry text E at index i, the summary reads "After E of screen
				// inactivity,\nand when application is in background". A value that is not in the
				// list clears the summary.
				String message = i < 0 ? null : "After " + listPreference.getEntries()[i] + " of screen inactivity,\n" + "and " +
					"when application is in " +
					"background";
				preference.setSummary(message);
			} else if (preference instanceof MultiSelectListPreference) {
				// Strip the surrounding brackets of the set's string form
				preference.setSummary(stringValue.trim().substring(1,stringValue.length()-1));
			} else if (preference instanceof RingtonePreference) {
				// TextUtils.isEmpty treats both null and the empty string as silent.
				if (TextUtils.isEmpty(stringValue)) {
					// Empty values correspond to "silent" (no ringtone).
					preference.setSummary(R.string.pref_ringtone_silent);
				} else {
					// The stored string is parsed as a ringtone URI, and the ringtone's title
					// becomes the summary.
					Ringtone ringtone = RingtoneManager.getRingtone(
						preference.getContext(), Uri.parse(stringValue));
					if (ringtone == null) {
						// Clear the summary if there was a lookup error.
						preference.setSummary(null);
					} else {
						// Set the summary to reflect the new ringtone display
						// name.
						String name = ringtone.getTitle(preference.getContext());
						preference.setSummary(name);
					}
				}
			} else {
				// Preferences of any other type show the raw value text as their summary.
				preference.setSummary(stringValue);
			}
			// Returning true accepts the change, so the new value is persisted as well as shown.
			return true;
		}
	};

	/**
	 * Attaches the shared listener and then calls it once with the current stored value, so the
	 * summary is correct before the user changes anything. Each preference type supplies that
	 * value from its own getter.
	 */
	private static void bindPreferenceSummaryToValue(Preference preference) {
		preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
		String key = preference.getKey();
		if (preference instanceof MultiSelectListPreference) {
			// An empty HashSet is the default, so a multi-select preference with nothing stored
			// produces "[]" and then an empty summary.
			final Set<String> set = SharedPreferencesCompat.getStringSet(PreferenceManager.getDefaultSharedPreferences(preference.getContext()), key, new HashSet<String>());
			sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, set);
		} else if (preference instanceof ColorPreference) {
			sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, ((ColorPreference)preference).getColor());
		} else if (preference instanceof SeekBarPreference) {
			sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, ((SeekBarPreference)preference).getValue());
		} else if (preference instanceof ListPreference) {
			sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, ((ListPreference) preference).getValue());
		} else {
			// Other types are read as strings from the default SharedPreferences, with "" when the
			// key is absent.
			final String value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(key, "");
			sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, value);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Dividers come from this decoration, which draws below items but not between categories.
		// setDivider(null) then removes the built-in divider so the two are not both drawn.
		final RecyclerView listView = getListView();
		listView.addItemDecoration(new PreferenceDividerDecoration(getContext())
			.drawBottom(true)
			.drawBetweenCategories(false));
		setDivider(null);
		// Keeps the list itself from taking focus.
		listView.setFocusable(false);
	}


	/**
	 * Only TimePreference gets a custom dialog. Every other type falls back to the base class.
	 */
	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		DialogFragment
			f = null;
		if (preference instanceof TimePreference) {
			f = TimePreferenceDialogFragmentCompat.newInstance(preference.getKey());
		}

		if(f!=null) {
			// The target fragment lets the dialog find this fragment and its preference when it
			// returns a value.
			f.setTargetFragment(this,0);
			// The tag matches the one the base preference fragment uses for its dialogs, so its
			// check for an already open dialog also covers this one.
			f.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
		} else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu items are inflated before the superclass call.
		inflater.inflate(R.menu.menu_pin, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			return super.onOptionsItemSelected(item);
	}
	/**
	 * Shows a toast on long click. Returning true consumes the long click so no further handling
	 * runs.
	 */
	static class OnLongClickListenerSample implements OnPreferenceLongClickListener {
		@Override
		public boolean onLongClick(Preference preference, View v) {
			Toast.makeText(preference.getContext(), "This showcases long click listeners on " +
				"preferences.", Toast.LENGTH_SHORT).show();
			return true;
		}
	}
}
