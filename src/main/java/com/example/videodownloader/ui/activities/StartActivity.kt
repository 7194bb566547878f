/*
 * Runs the splash screen. It starts the remote config fetch, preloads an interstitial, and
 * observes the config to decide whether to load the splash interstitial and the native ad. It then
 * reveals the start button after a delay. The start button picks MainActivity or TutorialActivity
 * from alreadySeen and starts it, with the extra "source" = "splash", from the callback passed to
 * the interstitial's show call. binding is lazy, so its first use inflates the layout, and doInit
 * sets it as the content view.
 */
package com.example.videodownloader.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.example.videodownloader.R
import com.example.videodownloader.ads.PreloadedInterstitial
import com.example.videodownloader.ads.loadAndShowNativeAd
import com.example.videodownloader.ads.splashInterstitialUpdated
import com.example.videodownloader.databinding.ActivitySplashBinding
import com.example.videodownloader.utils.isOnline
import com.example.videodownloader.viewmodels.SplashViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class StartActivity : Base() {
    private val splashViewModel: SplashViewModel by viewModel()
    val binding: ActivitySplashBinding by lazy { ActivitySplashBinding.inflate(layoutInflater) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashViewModel.getSplashRemoteConfig(this)
        loadPreLoadInterstitial()
        registerObserver()
        doInit()
        applySplashTimer()
        initListener()
    }

    private fun loadPreLoadInterstitial(){
        PreloadedInterstitial.loadPreloadedInterstitialAd(this)
    }

    /**
     * When offline, the observer is never registered, so config values trigger no ad loads and the
     * native slot stays hidden.
     */
    private fun registerObserver() {
        if (isOnline(this)) {
            splashViewModel.splashNativeConfig.observe(this) {
                val splashInterstitialAdModel = it.SplashInterstatial
                // Only the value 1 turns the ad on. Any other value skips loading the splash
                // interstitial.
                if (splashInterstitialAdModel.value == 1) {
                    splashInterstitialUpdated.getInstance().loadInterstitialAd(this@StartActivity, {}, {}, {})
                }
                if (it.splashNative.value == 1) {
                    loadAds()
                } else {
                    binding.layoutNative.visibility = View.GONE
                }
            }
        } else {
            binding.layoutNative.visibility = View.GONE
        }
    }

    private fun initListener() {
        binding.splashStartButton.setOnClickListener {
            // First-time users go to the tutorial, with fromActivity set to this class's simple
            // name before the launch.
            val destinationActivity = if (sharedPreferences.alreadySeen) {
                MainActivity::class.java
            } else {
                sharedPreferences.fromActivity = StartActivity::class.java.simpleName
                TutorialActivity::class.java
            }

            splashInterstitialUpdated.getInstance().showInterstitialAdNew(this@StartActivity) {
                Intent(this@StartActivity, destinationActivity).apply {
                    putExtra("source", "splash")
                    startActivity(this)
                }
            }
        }
    }

    /**
     * The start button stays hidden until the timer fires: 10000 ms when online, which leaves time
     * for ads to load, and 2000 ms when offline.
     */
    private fun applySplashTimer() {
        if (isOnline(this)) {
            Handler(Looper.getMainLooper()).postDelayed({
                binding.progressBar.visibility = View.GONE
                binding.splashStartButton.visibility = View.VISIBLE
            }, 10000L)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                binding.progressBar.visibility = View.GONE
                binding.splashStartButton.visibility = View.VISIBLE
            }, 2000L)
        }
    }

    private fun loadAds() {
        // The stored ad value is reset before each splash native ad load.
        sharedPreferences.resetAdValue()
        loadAndShowNativeAd(this, binding.layoutNative, R.layout.native_ad_layout_splash, getString(R.string.native_home), ImageView.ScaleType.CENTER_CROP)
    }

    private fun doInit() {
        setContentView(binding.root)
    }


}
