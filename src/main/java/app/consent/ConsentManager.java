/*
 * Holds a single shared instance that carries the current context and the consent form, and builds
 * AdMob requests whose personalization follows the "NPA_PERSONALIZED" flag written by the consent
 * listeners.
 */
package app.consent;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdRequest;
import com.google.ads.mediation.admob.AdMobAdapter;

import app.prefs.SharedPref;

public class ConsentManager {
    public static ConsentManager instance;

    public Context context;

    public ConsentForm form;

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager();
        }

        // The context is replaced on every call, so the last caller's context is the one used by
        // the listeners and buildAdRequest.
        instance.context= context;

        return instance;
    }

    public AdRequest buildAdRequest(){
        SharedPref.init(context);

        // With no stored value the default is true, so personalized ads are requested until
        // consent says otherwise.
        if (SharedPref.getBoolean("NPA_PERSONALIZED", true)) {
            AdRequest.Builder builder = new AdRequest.Builder();

            return builder.build();
        } else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            return builder.build();
        }
    }
}
