/*
 * Keeps two interstitial ads preloaded in a singleton object, one for a general ad unit and one
 * for navigation, each in its own field. Each load function requests its unit and stores the ad
 * when it arrives. Each show function attaches a content callback and shows the ad, and on dismiss
 * it clears the field and loads a replacement. If the show fails or no ad is stored, onDismissed
 * still runs, so callers can continue the same way in every case. Both loaders use the same count
 * retry counter.
 */
package com.example.videodownloader.ads

import android.app.Activity
import android.content.Context
import com.example.videodownloader.R
import com.example.videodownloader.utils.setInterstitialAdOnScreen
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import timber.log.Timber

object PreloadedInterstitial {
    const val TAG = "interstitialAd"

    /**
     * Holds the general ad until it is dismissed or fails to show; null means no ad is ready.
     */
    var mInterstitialAd: InterstitialAd? = null
    var mInterstitialAdNavigation: InterstitialAd? = null

    fun loadPreloadedInterstitialAd(context: Context) {
        InterstitialAd.load(
            context,
            context.resources.getString(R.string.socialmedia_trendingback_bottombtns_interstatial),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.tag(TAG).d("onAdFailedToLoad: ")
                    // count is shared with the navigation loader. With count at 0, a first failure
                    // makes it 1 and retries, and a second makes it 2 and stops; failures from
                    // either loader add to the same total.
                    count++
                    if (count < 2) {
                        loadPreloadedInterstitialAd(context)
                    }
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    Timber.tag(TAG).d("onAdLoaded: ")
                }
            }
        )
    }

    var count = 0

    fun showPreloadedInterstitialAd(
        activity: Activity,
        onDismissed: () -> Unit = {}

    ) {

        if (mInterstitialAd != null) {
            // The callback is replaced on every call, so only the onDismissed from the latest call
            // will run.
            mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    Timber.tag(TAG).d("onAdDismissedFullScreenContent: ")
                    setInterstitialAdOnScreen(false)
                    mInterstitialAd = null

                    // A replacement is loaded only after a dismiss; a failed show clears the field
                    // without reloading.
                    loadPreloadedInterstitialAd(activity)
                    onDismissed.invoke()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    mInterstitialAd = null
                    setInterstitialAdOnScreen(false)
                    // onDismissed also runs on show failure, so the caller continues as if the ad
                    // had closed.
                    onDismissed.invoke()
                    Timber.tag(TAG).d("onAdFailedToShowFullScreenContent: ")

                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    setInterstitialAdOnScreen(true)
                    Timber.tag(TAG).d("onAdShowedFullScreenContent: ")

                }
            }


            mInterstitialAd?.show(activity)
        } else {
            Timber.tag(TAG).d("null: ")
            // With no ad stored, onDismissed runs at once and no load is started here.
            onDismissed.invoke()
        }

    }

    fun loadPreloadedInterstitialAdNavigation(context: Context) {
        InterstitialAd.load(
            context,
            context.resources.getString(R.string.NavigationInterstatial),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.tag(TAG).d("onAdFailedToLoad: ")
                    // This uses the same counter as the general loader, so failures there leave
                    // fewer retries here.
                    count++
                    if (count < 2) {
                        loadPreloadedInterstitialAdNavigation(context)
                    }
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAdNavigation = interstitialAd
                    Timber.tag(TAG).d("onAdLoaded: ")
                }
            }
        )
    }

    fun showPreloadedInterstitialAdNavigation(
        activity: Activity,
        onDismissed: () -> Unit = {}

    ) {

        if (mInterstitialAdNavigation != null) {
            mInterstitialAdNavigation!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        Timber.tag(TAG).d("onAdDismissedFullScreenContent: ")
                        setInterstitialAdOnScreen(false)
                        mInterstitialAdNavigation = null

                        // Reloads only the navigation unit and leaves the general ad field
                        // untouched.
                        loadPreloadedInterstitialAdNavigation(activity)
                        onDismissed.invoke()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        mInterstitialAdNavigation = null
                        setInterstitialAdOnScreen(false)
                        onDismissed.invoke()
                        Timber.tag(TAG).d("onAdFailedToShowFullScreenContent: ")

                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        setInterstitialAdOnScreen(true)
                        Timber.tag(TAG).d("onAdShowedFullScreenContent: ")

                    }
                }


            mInterstitialAdNavigation?.show(activity)
        } else {
            Timber.tag(TAG).d("null: ")
            onDismissed.invoke()
        }

    }


    /**
     * Invokes isLoaded twice: first with whether the general ad is stored, then with whether the
     * navigation ad is. For example, when only the general ad is loaded, the caller receives true
     * and then false from one call.
     */
    fun checkPreloadedAdLoaded(isLoaded: (Boolean) -> Unit = {}) {
        if (mInterstitialAd != null) {
            isLoaded.invoke(true)
        } else {
            isLoaded.invoke(false)
        }
        if (mInterstitialAdNavigation != null) {
            isLoaded.invoke(true)
        } else {
            isLoaded.invoke(false)
        }
    }
}
