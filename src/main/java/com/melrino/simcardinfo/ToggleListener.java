/*
 * Saves a settings switch change to SharedPref under the key chosen by index.
 */
package com.melrino.simcardinfo;

import android.widget.CompoundButton;

import app.analytics.AnalyticsHelper;
import app.prefs.SharedPref;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
	// 0 toggles the notifications, 1 the crash analytics
	public final int index;
	/**
	 * The settings screen whose switch changed.
	 */
	public final SettingsActivity owner;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Index 0 only stores NOTIFICATION_PUSH, which MainApplication reads at its next onCreate.
		// Index 1 also switches analytics at once. Both cases init SharedPref with the context of
		// the AnalyticsHelper obtained for owner.
		switch(this.index) {
			case 0:
				AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance(this.owner);
				SharedPref.init(analyticsHelper.context);
				SharedPref.putBoolean("NOTIFICATION_PUSH", isChecked);
				break;
			case 1:
				AnalyticsHelper analyticsHelper1 = AnalyticsHelper.getInstance(this.owner);
				SharedPref.init(analyticsHelper1.context);
				SharedPref.putBoolean("CRASH_ANALYTICS", isChecked);
				if (isChecked) {
					analyticsHelper1.enableAnalytics();
				} else {
					analyticsHelper1.disableAnalytics();
				}
				break;
			default:
				// Any index other than 0 or 1 throws a NullPointerException on the first change.
				throw null;
		}
	}

	public ToggleListener(int index, SettingsActivity owner) {
		this.index = index;
		this.owner = owner;
	}
}
