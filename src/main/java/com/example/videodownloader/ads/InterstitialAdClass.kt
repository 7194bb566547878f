/*
 * Loads and shows one interstitial ad at a time through a single shared instance.
 * loadInterstitialAd requests an ad, retries after failures, and stores the result in
 * mInterstitialAd. showInterstitialAdNew shows that stored ad, clears it when it closes or fails,
 * and starts loading the next one when it closes. When a fail listener is given, a check posted on
 * the handler reports failure if the SDK sends neither a show nor a fail callback within one
 * second. loadInterstitialAd must run before a show with a fail listener, because it is the only
 * place the handler is set.
 */
package com.example.videodownloader.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.example.videodownloader.R
import com.example.videodownloader.utils.setInterstitialAdOnScreen
import com.example.videodownloader.utils.showLogMessage
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialAdClass {

    private val logTag = "interstitialAdFlow"

    companion object {
        /**
         * Shared by every load: a failure with the counter below 2 increments it and retries, and
         * otherwise it resets to 0. Starting at 0, the first two failures take it to 1 and 2 with
         * a retry each, and a third failure resets it and stops, for three attempts in all.
         */
        var failCounter = 0

        @Volatile
        private var mInstance: InterstitialAdClass? = null
        /**
         * Double-checked locking: the unlocked read skips the lock once an instance exists, and
         * the second read inside synchronized stops two threads from both creating one.
         */
        val instance: InterstitialAdClass
            get() {
                return mInstance ?: synchronized(this) {
                    mInstance ?: InterstitialAdClass().also {
                        mInstance = it
                    }
                }
            }
    }


    /**
     * Only this class sets it: to the ad on load, and to null on dismiss, on show failure or from
     * the one-second fallback.
     */
    @Volatile
    var mInterstitialAd: InterstitialAd? = null
        private set

    fun loadInterstitialAd(context: Context) {
        // Binds the handler to the calling thread's looper, so this must be called on a thread
        // that has one, or the !! throws.
        handler = Handler(Looper.myLooper()!!)
        showInterstitialAdLog("Loading Ad ...")

        InterstitialAd.load(
            context,
            context.getString(R.string.inter_id),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    if (failCounter < 2) {
                        failCounter++
                        loadInterstitialAd(context)
                    } else {
                        failCounter = 0
                    }
                    showInterstitialAdLog("Ad failed to load because $loadAdError")
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    mInterstitialAd = ad
                    showInterstitialAdLog("Ad successfully loaded")
                }
            })
    }

    private fun showInterstitialAdLog(message: String) {
        showLogMessage(logTag, message)
    }

    private lateinit var handler: Handler
    private var failListener: (() -> Unit)? = null
    /**
     * Reset to false just before show and set true by the show or show-failure callback; the
     * fallback runnable reads it to decide whether to report failure.
     */
    private var someOpPerformed = false

    // Fallback: if no show/fail callback arrived in time, drop the ad and report failure
    private val runnable = Runnable {
        showInterstitialAdLog("checking safe operation ... ")
        if (!someOpPerformed) {
            showInterstitialAdLog("safe operation needed , performing")
            mInterstitialAd = null
            failListener?.invoke()
        } else {
            showInterstitialAdLog("safe operation not needed")
        }
    }


    fun showInterstitialAdNew(
        activity: Activity,
        closeListener: (() -> Unit)? = null,
        failListener: (() -> Unit)? = null,
        showListener: (() -> Unit)? = null,
    ) {

        showInterstitialAdLog("Showing Ad ...")

        // Local copy, so the null check and the show use the same ad even if a callback clears the
        // field in between.
        val interstitialAd = mInterstitialAd
        if (interstitialAd != null) {
            showInterstitialAdLog("Ad is not null , Calling show and setting listener ...")
            interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    showInterstitialAdLog("Ad closed by user")
                    mInterstitialAd = null
                    // Starts loading the next ad as soon as this one is dismissed, before the
                    // close listener runs.
                    loadInterstitialAd(activity)

                    setInterstitialAdOnScreen(false)
                    closeListener?.invoke()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    someOpPerformed = true
                    showInterstitialAdLog("Ad failed to show")
                    mInterstitialAd = null
                    failListener?.invoke()
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    showInterstitialAdLog("Ad successfully showed")

                    setInterstitialAdOnScreen(true)
                    someOpPerformed = true
                    showListener?.invoke()
                }
            }
            someOpPerformed = false
            interstitialAd.show(activity)
            if (failListener != null) {
                showInterstitialAdLog("applying safe listener ... ")
                this@InterstitialAdClass.failListener = failListener
                // Cancels any check still pending from an earlier show, so only one fallback is
                // queued per show.
                handler.removeCallbacks(runnable)
                handler.postDelayed(
                    runnable,
                    1000
                )
            } else {
                showInterstitialAdLog("safe listener not required ... ")
            }
        } else {
            showInterstitialAdLog("Ad is null , not showing ...")
            failListener?.invoke()
        }
    }

}
