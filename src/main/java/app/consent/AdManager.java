package app.consent;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the shared ad and reports whether it has finished loading.
 */
public class AdManager {
    public static AdManager instance;
    public static Context appContext;
    public static InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    /**
     * Returns false when no ad is set or when it has not finished loading.
     */
    public boolean isReady(){
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            return ad.isLoaded();
        }
        else
            return false;
    }
}
