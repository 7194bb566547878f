package com.example.videodownloader.ads

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.example.videodownloader.R
import com.example.videodownloader.utils.showLogMessage
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

private const val nativeAdTag = "nativeAdFlow"

/**
 * Loads one native ad of the given unit; callback gets the ad, or null when the load fails.
 */
fun Context.loadAndReturnAd(adUnitId: String, callback: (NativeAd?) -> Unit) {
    showLogMessage(nativeAdTag, "Loading native ad ...")
    AdLoader.Builder(this, adUnitId)
        .forNativeAd { nativeAd ->
            showLogMessage(nativeAdTag, "Native ad loaded")
            callback(nativeAd)
        }
        .withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                showLogMessage(nativeAdTag, "Native ad failed to load because $loadAdError")
                callback(null)
            }
        })
        .build()
        .loadAd(AdRequest.Builder().build())
}

fun showLoadedNativeAd(context: Context, frame: FrameLayout, layout: Int, nativeAd: NativeAd) {
    populateNativeAd(context, frame, layout, nativeAd, null)
}

/**
 * Same as showLoadedNativeAd, for the banner-sized layouts; with no ad the frame is left as it is.
 */
fun Context.showLoadedBannerNativeAd(frame: FrameLayout, layout: Int, nativeAd: NativeAd?) {
    nativeAd?.let { populateNativeAd(this, frame, layout, it, null) }
}

/**
 * Loads a native ad and shows it in frame; when none loads the frame stays as it is.
 */
fun loadAndShowNativeAd(
    activity: Activity,
    frame: FrameLayout,
    layout: Int,
    adUnitId: String,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
) {
    activity.loadAndReturnAd(adUnitId) { nativeAd ->
        if (nativeAd != null) populateNativeAd(activity, frame, layout, nativeAd, scaleType)
    }
}

fun Activity.loadAndShowNativeAdNew(frame: FrameLayout, layout: Int, adUnitId: String) {
    loadAndShowNativeAd(this, frame, layout, adUnitId)
}

fun Activity.showPlayerAd(frame: FrameLayout, layout: Int, adKey: String) {
    loadAndShowNativeAd(this, frame, layout, adKey)
}

/**
 * Inflates layout (its root a NativeAdView), binds the ad's headline, body, call to action, icon
 * and media into the views of those ids that the layout has, and puts it in place of what frame
 * held.
 */
private fun populateNativeAd(
    context: Context,
    frame: FrameLayout,
    layout: Int,
    nativeAd: NativeAd,
    scaleType: ImageView.ScaleType?
) {
    val adView = LayoutInflater.from(context).inflate(layout, frame, false) as NativeAdView

    adView.findViewById<TextView>(R.id.ad_headline)?.let { headline ->
        headline.text = nativeAd.headline
        adView.setHeadlineView(headline)
    }
    adView.findViewById<TextView>(R.id.ad_body)?.let { body ->
        body.text = nativeAd.body
        body.visibility = if (nativeAd.body == null) View.INVISIBLE else View.VISIBLE
        adView.setBodyView(body)
    }
    adView.findViewById<TextView>(R.id.ad_call_to_action)?.let { callToAction ->
        callToAction.text = nativeAd.callToAction
        callToAction.visibility = if (nativeAd.callToAction == null) View.INVISIBLE else View.VISIBLE
        adView.setCallToActionView(callToAction)
    }
    adView.findViewById<ImageView>(R.id.ad_app_icon)?.let { icon ->
        val image = nativeAd.icon
        icon.setImageDrawable(image?.drawable)
        icon.visibility = if (image == null) View.GONE else View.VISIBLE
        adView.setIconView(icon)
    }
    adView.findViewById<MediaView>(R.id.ad_media)?.let { media ->
        scaleType?.let { media.setImageScaleType(it) }
        adView.setMediaView(media)
    }
    adView.setNativeAd(nativeAd)

    frame.removeAllViews()
    frame.addView(adView)
}
