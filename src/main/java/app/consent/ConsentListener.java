package app.consent;

import android.util.Log;

import com.melrino.simcardinfo.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import util.SharedPref;

/**
 * Handles the consent status update and stores under NPA_PERSONALIZED whether personalized ads are
 * allowed.
 */
public class ConsentListener implements ConsentInfoUpdateListener {
    public final ConsentManager host;

    public ConsentListener(ConsentManager host) {
        this.host = host;
    }

    @Override
    public void b(ConsentStatus consentStatus) {
        Log.i("Ads", consentStatus.name());

        // PERSONALIZED, and any other status outside the EEA, both end with NPA_PERSONALIZED set
        // to true.
        if (consentStatus != ConsentStatus.PERSONALIZED) {
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                SharedPref.putBoolean("NPA_PERSONALIZED", false);
                return;
            }
            // Unknown status inside the EEA: ask the user with the consent form
            if (ConsentInformation.c(host.context).f().isRequestLocationInEeaOrUnknown) {
                URL privacyUrl;
                try {
                    privacyUrl = new URL(host.context.getString(R.string.url_privacy));
                } catch (MalformedURLException e) {
                    Log.e("ads", "Error processing privacy policy url", e);
                    // With a malformed URL, the form is still built, with a null privacy URL.
                    privacyUrl = null;
                }
                ConsentForm.Builder builder = new ConsentForm.Builder(host.context, privacyUrl);
                builder.listener = new ConsentFormCallback(host);
                builder.personalizedAdsOption = true;
                builder.nonPersonalizedAdsOption = true;
                ConsentForm form = new ConsentForm(builder, null);
                // Kept on the manager so ConsentFormCallback.c can show the form once it has
                // loaded.
                host.form = form;

                // Load the form; it is shown once loaded
                ConsentForm.LoadState loadState = form.loadState;
                // A second load while one is running is reported as an error. An already loaded
                // form goes straight to the loaded callback.
                if (loadState == ConsentForm.LoadState.LOADING) {
                    form.listener.b("Cannot simultaneously load multiple consent forms.");
                    return;
                }
                if (loadState == ConsentForm.LoadState.LOADED) {
                    form.listener.c();
                    return;
                }
                form.loadState = ConsentForm.LoadState.LOADING;
                form.webView.loadUrl("file:///android_asset/consentform.html");
                return;
            }
        }
        SharedPref.putBoolean("NPA_PERSONALIZED", true);
    }

    @Override
    public void a(String s) {

    }
}
