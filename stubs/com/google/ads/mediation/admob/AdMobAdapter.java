// Stand-in for the AdMob mediation adapter: only used as the key for an ad request's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
