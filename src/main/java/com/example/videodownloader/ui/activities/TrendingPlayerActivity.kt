/*
 * Shows a trending video inside a browser fragment, with an adaptive banner ad and an interstitial
 * that can run on back press. onCreate must inflate the binding before the banner is added to its
 * container. The interstitial is loaded at startup and kept in a field. Back press shows that ad
 * once it has arrived, and otherwise simply finishes.
 */
package com.example.videodownloader.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.videodownloader.R
import com.example.videodownloader.ads.AdaptiveAds
import com.example.videodownloader.ads.TrendingVideoBackPressInterstatial
import com.example.videodownloader.browser.DownloaderBrowserWindow
import com.example.videodownloader.data.trending.TrendingVideoModel
import com.example.videodownloader.data.trending.trendingPlayerItem
import com.example.videodownloader.databinding.ActivityTrendingVideoPlayerBinding
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import timber.log.Timber

class TrendingPlayerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTrendingVideoPlayerBinding
    private var trendingVideoModel: TrendingVideoModel? = null
    private var backInterstitialAd: InterstitialAd? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // doInit runs first because adRequest reads binding, a lateinit property that throws if
        // read before it is inflated here.
        doInit()
        adRequest()
        loadBackInterstitial()
    }


    private fun loadBackInterstitial() {
        // Of the three callbacks, the first finishes the activity, the second does nothing and the
        // third stores the loaded ad so onBackPressed can show it.
        TrendingVideoBackPressInterstatial.getInstance().loadInterstitialAd(this,
            getString(R.string.TrendingVideoBackClickInterstatial),{
                this.finish()
            },{

            },
            { backInterstitialAd = it }
        )
    }
    override fun onBackPressed() {
        Timber.tag("trending").e("onBackPressed: Trending backPress click")
        // Until the third load callback stores an ad, this field stays null and back press just
        // finishes; once an ad is stored, showing it takes the place of finish here.
        backInterstitialAd?.let {
            it.show(this)
        }?:finish()
    }

    private fun adRequest() {
        val adaptiveAds = AdaptiveAds(this@TrendingPlayerActivity)
        val adView = AdView(this@TrendingPlayerActivity)
        adView.adUnitId = getString(R.string.new_admob_banner)
        binding.adContainerView.addView(adView)
        val adRequest = AdRequest.Builder().build()
        // The adaptive size is assigned before loadAd, since an AdView needs its size set before
        // it loads.
        adView.adSize = adaptiveAds.adSize
        adView.loadAd(adRequest)
    }

    private fun doInit() {
        binding = ActivityTrendingVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        trendingVideoModel = intent.getParcelableExtra(trendingPlayerItem)
        // If the intent carries no model, no fragment is added and the layout_trending container
        // stays empty.
        trendingVideoModel?.let {
            supportFragmentManager.beginTransaction()
                .add(R.id.layout_trending,DownloaderBrowserWindow({ }, { },it),"trendingPlayerItem")
                .commit()
        }

    }
}
