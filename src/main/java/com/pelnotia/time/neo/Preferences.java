package com.pelnotia.time.neo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The Settings screen. Its running_adzan tick is stored in the prayer_time_preference file that
 * MainActivity and AlarmService read.
 */
public class Preferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before addPreferencesFromResource, or the tick is stored in the default
		// preferences file.
		getPreferenceManager().setSharedPreferencesName(MainActivity.PREFS_NAME);
		addPreferencesFromResource(R.xml.preferences);
	}
}
