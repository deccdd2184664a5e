package app.consent;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.mediation.admob.AdMobAdapter;

import util.SharedPref;

public class ConsentManager {
    public static ConsentManager instance;

    public Context context;

    public ConsentForm form;

    /**
     * One shared instance. Every call replaces the stored context, so the latest caller's context
     * is used.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager();
        }

        instance.context= context;

        return instance;
    }

    public b.e.b.b.a.d_2 buildAdRequest(){
        SharedPref.init(context);

        // Defaults to true, so before any consent answer the plain request is built.
        if (SharedPref.getBoolean("NPA_PERSONALIZED", true)) {
            b.e.b.b.a.d_2.a builder = new b.e.b.b.a.d_2.a();

            return builder.b();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            b.e.b.b.a.d_2.a builder = new b.e.b.b.a.d_2.a();
            builder.a(AdMobAdapter.class, extras);

            return builder.b();
        }
    }
}
