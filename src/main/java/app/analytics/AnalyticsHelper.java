/*
 * Keeps one shared object that switches Firebase Analytics and Crashlytics collection off or on
 * together. getInstance creates it on the first call and replaces its context on every call, so
 * the enable and disable methods use whichever context was passed last.
 */
package app.analytics;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    public static AnalyticsHelper instance;

    public Context context;

    public static AnalyticsHelper getInstance(final Context context) {
        if(instance == null) {
            instance = new AnalyticsHelper();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Both collection switches are set in each method, so calls through this class never leave
     * analytics and crash reporting in different states.
     */
    public void disableAnalytics() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(false);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    }

    public void enableAnalytics() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

    }

}
