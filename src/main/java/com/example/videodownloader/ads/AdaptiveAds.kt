package com.example.videodownloader.ads

import android.app.Activity
import com.google.android.gms.ads.AdSize

/**
 * The anchored adaptive banner size for the full width of the activity's screen.
 */
class AdaptiveAds(private val activity: Activity) {

    val adSize: AdSize
        get() {
            val displayMetrics = activity.resources.displayMetrics
            val adWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }
}
