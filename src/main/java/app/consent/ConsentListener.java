/*
 * Turns the consent status reported by the consent SDK into the "NPA_PERSONALIZED" flag in
 * SharedPref, or, when the status is unknown and the request may come from the EEA, builds and
 * loads a consent form whose callback later shows it and stores the choice. ConsentManager
 * supplies the context and keeps the form.
 */
package app.consent;

import android.util.Log;

import com.melrino.simcardinfo.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import app.prefs.SharedPref;

public class ConsentListener implements ConsentInfoUpdateListener {
    public final ConsentManager host;

    public ConsentListener(ConsentManager host) {
        this.host = host;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        Log.i("Ads", consentStatus.name());

        // PERSONALIZED skips this block and stores true below; UNKNOWN outside the EEA also ends
        // up storing true.
        if (consentStatus != ConsentStatus.PERSONALIZED) {
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                SharedPref.putBoolean("NPA_PERSONALIZED", false);
                return;
            }
            // Unknown status inside the EEA: ask the user with the consent form
            if (ConsentInformation.getInstance(host.context).isRequestLocationInEeaOrUnknown()) {
                URL privacyUrl;
                try {
                    privacyUrl = new URL(host.context.getString(R.string.url_privacy));
                } catch (MalformedURLException e) {
                    Log.e("ads", "Error processing privacy policy url", e);
                    // A malformed privacy URL is logged and the form builder receives null
                    // instead.
                    privacyUrl = null;
                }
                ConsentForm.Builder builder = new ConsentForm.Builder(host.context, privacyUrl);
                builder.withListener(new ConsentFormCallback(host));
                builder.withPersonalizedAdsOption();
                builder.withNonPersonalizedAdsOption();
                ConsentForm form = builder.build();
                // Kept on the manager so ConsentFormCallback.onConsentFormLoaded can show the form once it has
                // loaded.
                host.form = form;

                // Load the form; it is shown once loaded
                form.load();
                return;
            }
        }
        // Reached for PERSONALIZED, and for UNKNOWN when the request is known to be outside the
        // EEA.
        SharedPref.putBoolean("NPA_PERSONALIZED", true);
    }

    @Override
    public void onFailedToUpdateConsentInfo(String s) {

    }
}
