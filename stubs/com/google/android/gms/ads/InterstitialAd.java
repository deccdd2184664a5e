// Stand-in for Google Mobile Ads' InterstitialAd: no ad server here, so nothing ever loads by itself.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private boolean loading;
    private boolean loaded;
    private int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        showCount++;
        loaded = false;
    }

    // For tests only: stands in for the ad server answering (or not).
    public void setLoadedForTest(boolean loaded) {
        this.loaded = loaded;
        if (loaded) {
            loading = false;
        }
    }

    // For tests only: how many times an ad was actually shown.
    public int getShowCount() {
        return showCount;
    }
}
