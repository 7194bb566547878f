package com.example.videodownloader.ads

import android.app.Activity

/**
 * Shows the interstitial of InterstitialAdClass; close runs when it is closed, failure when it
 * fails or none is loaded yet. With none loaded, one is requested for the next call.
 */
fun showAdmobInterstitial(activity: Activity, close: () -> Unit, failure: () -> Unit) {
    val interstitialAdClass = InterstitialAdClass.instance
    if (interstitialAdClass.mInterstitialAd == null) {
        interstitialAdClass.loadInterstitialAd(activity)
        failure()
    } else {
        interstitialAdClass.showInterstitialAdNew(activity, closeListener = close, failListener = failure)
    }
}
