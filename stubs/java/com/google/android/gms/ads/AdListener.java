// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network, no real ads.
package com.google.android.gms.ads;

/** Load events of an AdLoader. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
