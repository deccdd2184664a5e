// Stand-in for Google Play services' GoogleApiAvailability: checks whether the Play services package is installed.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {

    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;

    private static GoogleApiAvailability instance;

    private GoogleApiAvailability() {
    }

    public static synchronized GoogleApiAvailability getInstance() {
        if (instance == null) {
            instance = new GoogleApiAvailability();
        }
        return instance;
    }

    /**
     * Checks only package presence; the real class also reports outdated or disabled services.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
