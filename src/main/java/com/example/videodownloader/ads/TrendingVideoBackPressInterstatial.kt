/*
 * Keeps one shared loader, reached through getInstance, that requests an interstitial for a given
 * unit and sets its full-screen callbacks before handing it over. The loader keeps no ad: onAdLoad
 * receives it, and only the caller's show call starts the display, during which the on-screen flag
 * is true. A failed load calls onFailure only, so onClose never runs on that path.
 */
package com.example.videodownloader.ads

import android.app.Activity
import com.example.videodownloader.utils.setInterstitialAdOnScreen
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import timber.log.Timber

/**
 * Loads the interstitial a player shows on back; the caller holds the loaded ad (onAdLoad) and
 * shows it, and onClose runs when it is closed or fails to show, so the caller can leave.
 */
class TrendingVideoBackPressInterstatial {

    companion object {
        const val TAG = "backInterstitialAd"

        @Volatile
        private var mInstance: TrendingVideoBackPressInterstatial? = null

        fun getInstance(): TrendingVideoBackPressInterstatial {
            return mInstance ?: synchronized(this) {
                mInstance ?: TrendingVideoBackPressInterstatial().also {
                    mInstance = it
                }
            }
        }
    }

    fun loadInterstitialAd(
        activity: Activity,
        adUnitId: String,
        onClose: () -> Unit,
        onFailure: () -> Unit,
        onAdLoad: (InterstitialAd) -> Unit
    ) {
        InterstitialAd.load(
            activity,
            adUnitId,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.tag(TAG).d("onAdFailedToLoad: $loadAdError")
                    onFailure()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Timber.tag(TAG).d("onAdLoaded: ")
                    // Set before onAdLoad runs, so the callbacks are in place whenever the caller
                    // shows the ad.
                    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            setInterstitialAdOnScreen(true)
                        }

                        override fun onAdDismissedFullScreenContent() {
                            setInterstitialAdOnScreen(false)
                            onClose()
                        }

                        // Clears the on-screen flag as a dismissal does, so onClose runs on both
                        // endings of a show.
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            Timber.tag(TAG).d("onAdFailedToShowFullScreenContent: $adError")
                            setInterstitialAdOnScreen(false)
                            onClose()
                        }
                    }
                    onAdLoad(interstitialAd)
                }
            }
        )
    }
}
