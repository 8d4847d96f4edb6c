/*
 * Applies a newly chosen screen orientation immediately when the orientation list preference
 * changes.
 */
package com.sysato.kankan.more;

import android.preference.Preference;

final class OrientationChangeListener implements Preference.OnPreferenceChangeListener {
	final MoreSettingActivity activity;

	OrientationChangeListener(final MoreSettingActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
		if ("setting_screen_orientation".equals(preference.getKey())) {
			// The list stores values as strings, so a non-numeric value makes parseInt throw.
			int orientation = Integer.parseInt((String) newValue);
			activity.setScreenOrientation(orientation);
			// Returning true lets the preference save the new value; any other key returns false
			// and the change is rejected.
			return true;
		}
		return false;
	}
}
