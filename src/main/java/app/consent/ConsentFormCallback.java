/*
 * Reacts to the consent form built by ConsentListener: it shows the form once loaded and stores
 * the user's choice in SharedPref, which ConsentManager.buildAdRequest reads.
 */
package app.consent;

import android.app.Activity;
import android.util.Log;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import app.prefs.SharedPref;

public class ConsentFormCallback extends ConsentFormListener {

    public final ConsentManager host;

    public ConsentFormCallback(ConsentManager host) {
        this.host = host;
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus,
                  Boolean userPrefersAdFree) {

        // Only PERSONALIZED stores true; NON_PERSONALIZED or UNKNOWN both store false, so the next
        // ad request asks for non-personalized ads.
        SharedPref.putBoolean("NPA_PERSONALIZED", consentStatus.equals(ConsentStatus.PERSONALIZED));
    }

    @Override
    public void onConsentFormError(String reason) {
        Log.e("ads", "Error loading consent form: " + reason);
    }

    @Override
    public void onConsentFormLoaded() {
        try{
            // The context must be an Activity for this cast; any exception from the cast or the
            // show is swallowed, leaving the form unshown.
            if(host.context != null&& !((Activity)host.context).isFinishing())
                host.form.show();
        }
        catch (Exception ignored){}
    }

    @Override
    public void onConsentFormOpened() {

    }
}
