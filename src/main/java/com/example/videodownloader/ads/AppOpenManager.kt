package com.example.videodownloader.ads

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import com.example.videodownloader.R
import com.example.videodownloader.databinding.LayoutAppOpenLoadingBinding
import com.example.videodownloader.main.MyLifeCycleCallBacks
import com.example.videodownloader.utils.isInterstitialAdOnScreen
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import timber.log.Timber

/**
 * Registers itself on creation. Each time the app comes back to the foreground it loads an
 * app-open ad, with the loading layout over the current activity meanwhile, and shows it there;
 * not while an interstitial is on screen or another app-open ad is under way.
 */
class AppOpenManager(application: Application) : Application.ActivityLifecycleCallbacks {

    companion object {
        const val TAG = "appOpenAd"
    }

    /**
     * Created before this registers itself, so it has the started activity by the time
     * onActivityStarted runs here.
     */
    private val myLifeCycleCallBacks = MyLifeCycleCallBacks(application)

    /**
     * Activities started and not yet stopped; the app is in the background once the last one stops.
     */
    private val startedActivities = HashSet<Activity>()
    private var wentToBackground = false
    private var isShowingAd = false

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities.isEmpty() && wentToBackground) {
            wentToBackground = false
            showAdIfAvailable()
        }
        startedActivities.add(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // A configuration change stops one instance and starts the next: not the background.
        if (startedActivities.remove(activity) && startedActivities.isEmpty() &&
            !activity.isChangingConfigurations
        ) {
            wentToBackground = true
        }
    }

    private fun showAdIfAvailable() {
        if (isShowingAd || isInterstitialAdOnScreen) {
            Timber.tag(TAG).d("not showing: an ad is already on screen")
            return
        }
        val activity = myLifeCycleCallBacks.currentActivity ?: return
        isShowingAd = true

        val loadingDialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        loadingDialog.setContentView(LayoutAppOpenLoadingBinding.inflate(activity.layoutInflater).root)
        loadingDialog.setCancelable(false)
        loadingDialog.show()

        AppOpenAd.load(
            activity,
            activity.getString(R.string.app_open_id),
            AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    Timber.tag(TAG).d("onAdLoaded: ")
                    dismissLoading(activity, loadingDialog)
                    if (activity.isFinishing) {
                        isShowingAd = false
                        return
                    }
                    appOpenAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            isShowingAd = false
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            Timber.tag(TAG).d("onAdFailedToShowFullScreenContent: $adError")
                            isShowingAd = false
                        }
                    }
                    appOpenAd.show(activity)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.tag(TAG).d("onAdFailedToLoad: $loadAdError")
                    dismissLoading(activity, loadingDialog)
                    isShowingAd = false
                }
            }
        )
    }

    private fun dismissLoading(activity: Activity, loadingDialog: Dialog) {
        // A dialog of a destroyed activity is no longer attached and cannot be dismissed.
        if (loadingDialog.isShowing && !activity.isDestroyed) loadingDialog.dismiss()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
