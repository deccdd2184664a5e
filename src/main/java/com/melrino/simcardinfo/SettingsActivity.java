/*
 * Shows notification and crash analytics switches preset from the same keys and BuildConfig
 * defaults that MainApplication reads. Changes are saved by ToggleListener, with index 0 for
 * notifications and 1 for analytics.
 */
package com.melrino.simcardinfo;

import android.os.Bundle;
import android.widget.Switch;

import app.prefs.SharedPref;
import app.rate.BuildConfig;

import androidx.appcompat.app.AppCompatActivity;

public final class SettingsActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Switch crashAnalytics = findViewById(R.id.analitycs);
		Switch notifications = findViewById(R.id.notifications);
		SharedPref.init(this);
		Boolean notificationsDefault = BuildConfig.Default_Notifications;
		notifications.setChecked(SharedPref.getBoolean("NOTIFICATION_PUSH", notificationsDefault));
		Boolean analyticsDefault = BuildConfig.Default_CrashAnalytics;
		crashAnalytics.setChecked(SharedPref.getBoolean("CRASH_ANALYTICS", analyticsDefault));
		// Listeners are attached after setChecked, so presetting the switches neither writes
		// preferences nor toggles analytics.
		notifications.setOnCheckedChangeListener(new ToggleListener(0, this));
		crashAnalytics.setOnCheckedChangeListener(new ToggleListener(1, this));
	}
}
