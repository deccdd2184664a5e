/*
 * At process start, reads two stored switches with BuildConfig defaults. NOTIFICATION_PUSH
 * subscribes to a messaging topic, and CRASH_ANALYTICS enables or disables analytics. A false
 * notifications value makes no call at all.
 */
package com.melrino.simcardinfo;

import android.app.Application;

import app.analytics.AnalyticsHelper;
import app.prefs.SharedPref;
import app.rate.BuildConfig;


import com.google.firebase.messaging.FirebaseMessaging;

public final class MainApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		SharedPref.init(getApplicationContext());
		Boolean notifications = BuildConfig.Default_Notifications;

		if (SharedPref.getBoolean("NOTIFICATION_PUSH", notifications)) {
			FirebaseMessaging.getInstance().subscribeToTopic("1.2.6");
		}

		Boolean crashAnalytics = BuildConfig.Default_CrashAnalytics;
		if (SharedPref.getBoolean("CRASH_ANALYTICS", crashAnalytics)) {
			AnalyticsHelper.getInstance(getApplicationContext()).enableAnalytics();
		} else {
			AnalyticsHelper.getInstance(getApplicationContext()).disableAnalytics();
		}
	}
}
