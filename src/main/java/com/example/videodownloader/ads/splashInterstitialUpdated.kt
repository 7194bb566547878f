/*
 * Holds one shared splash interstitial: loadInterstitialAd stores the ad and the closing callback,
 * and showInterstitialAdNew shows the stored ad with callbacks set at show time. A load must
 * finish before a show, or the show only runs onDone. Each ad is shown once, because it is cleared
 * on dismissal or on failure to show, so the next show needs a new load.
 */
package com.example.videodownloader.ads

import android.app.Activity
import com.example.videodownloader.R
import com.example.videodownloader.utils.setInterstitialAdOnScreen
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import timber.log.Timber

/**
 * The splash interstitial: loaded while the splash shows, shown from its start button.
 */
class splashInterstitialUpdated {

    companion object {
        const val TAG = "splashInterstitialAd"

        @Volatile
        private var mInstance: splashInterstitialUpdated? = null

        /**
         * Same double-checked creation, so the stored ad and onClose are shared by every caller of
         * getInstance.
         */
        fun getInstance(): splashInterstitialUpdated {
            return mInstance ?: synchronized(this) {
                mInstance ?: splashInterstitialUpdated().also {
                    mInstance = it
                }
            }
        }
    }

    /**
     * Set on load and cleared when it is closed or fails to show; null means no ad is ready.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Replaced by each load; it runs on a dismissal only, not on a failure to show, and before
     * onDone.
     */
    private var onClose: () -> Unit = {}

    fun loadInterstitialAd(
        activity: Activity,
        onClose: () -> Unit,
        onFailure: () -> Unit,
        onAdLoad: (InterstitialAd) -> Unit
    ) {
        // Stored before the request, so a show of an earlier ad that ends after this call runs the
        // newer onClose.
        this.onClose = onClose
        InterstitialAd.load(
            activity,
            activity.getString(R.string.splash_inter_id),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.tag(TAG).d("onAdFailedToLoad: $loadAdError")
                    // Clearing here drops any ad from an earlier load, so a later show runs onDone
                    // at once.
                    mInterstitialAd = null
                    onFailure()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Timber.tag(TAG).d("onAdLoaded: ")
                    mInterstitialAd = interstitialAd
                    onAdLoad(interstitialAd)
                }
            }
        )
    }

    /**
     * Shows the loaded ad; onDone runs once it is closed or fails to show, and at once when no ad
     * is loaded, so the caller always goes on.
     */
    fun showInterstitialAdNew(activity: Activity, onDone: () -> Unit) {
        // Read once into a local, so the null check and the show use the same ad.
        val interstitialAd = mInterstitialAd
        if (interstitialAd == null) {
            Timber.tag(TAG).d("null: ")
            onDone()
            return
        }
        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                setInterstitialAdOnScreen(true)
            }

            override fun onAdDismissedFullScreenContent() {
                setInterstitialAdOnScreen(false)
                // Cleared before the callbacks, so a show started from onClose or onDone finds no
                // ad and calls its onDone at once.
                mInterstitialAd = null
                onClose()
                onDone()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Timber.tag(TAG).d("onAdFailedToShowFullScreenContent: $adError")
                setInterstitialAdOnScreen(false)
                mInterstitialAd = null
                onDone()
            }
        }
        interstitialAd.show(activity)
    }
}
