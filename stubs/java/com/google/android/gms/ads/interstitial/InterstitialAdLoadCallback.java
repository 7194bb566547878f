// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network, no real ads.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Receives a loaded interstitial or the load error. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
