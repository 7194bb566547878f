// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network, no real ads.
package com.google.android.gms.ads;

/** Receives the outcome of a full-screen ad load: the ad, or the error. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
