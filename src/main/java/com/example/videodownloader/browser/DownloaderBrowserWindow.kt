/*
 * Hosts one browser tab: a page web view that first loads a trending item's mainUrl if one is
 * given, else the tag or the last recorded URL, defaulting to Google. The secondary constructor
 * supplies two callbacks: addTab fires once the view exists and updateTabs fires on each recorded
 * URL change. A trending item also turns on a second web view that plays its Dailymotion embed,
 * pauses and resumes with the page, and fixes selectedSite to Dailymotion.
 */
package com.example.videodownloader.browser

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.example.videodownloader.data.models.SiteModel
import com.example.videodownloader.data.trending.TrendingVideoModel
import com.example.videodownloader.utils.detectFromWebTag
import com.example.videodownloader.utils.showLogMessage

/**
 * The no-arg constructor leaves both callbacks null, so registering the tab and reporting URL
 * changes then do nothing outward.
 */
class DownloaderBrowserWindow() : DownloaderBrowser() {
    private var currentUrl: String = googleWebsite
    private var addTab: ((DownloaderBrowserWindow) -> Unit)? = null
    private var updateTabs: ((String) -> Unit)? = null
    private var trendingItem: TrendingVideoModel? = null

    constructor(
        addTab: (DownloaderBrowserWindow) -> Unit,
        updateTabs: (String) -> Unit,
        trendingItem: TrendingVideoModel? = null
    ) : this() {
        this.addTab = addTab
        this.updateTabs = updateTabs
        this.trendingItem = trendingItem
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a String argument this resolves to the private addTab method, not the callback
        // property, so the tag becomes currentUrl before the page client is built and the first
        // load runs.
        tag?.let { addTab(it) }

        applyWebSettings()
        trendingItem?.let { applyTrendingSettings(trendingItem = it) }
        // selectedSite is evaluated once here, so the client keeps the site guessed at creation
        // time.
        binding.page.webViewClient = BrowserWebViewClient(
            binding.progress,
            databaseViewModel,
            requireContext(),
            selectedSite,
            this,
            trendingItem
        )
        binding.page.webChromeClient = BrowserWebChromeClient(binding.progress)
        applyFeatures()
        binding.page.loadUrl(getCurrentUrl())
    }

    override fun onPause() {
        binding.page.onPause()
        // The trending view is only set up when a trending item exists, so it is paused and
        // resumed only in that case.
        if (trendingItem != null) {
            binding.trendingPage.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (trendingItem != null) {
            binding.trendingPage.onResume()
        }
    }

    override val selectedSite: SiteModel
        get() {
            if (trendingItem != null) {
                return getPlatformDailymotion()
            }
            return getProbableWebsite(getCurrentUrl())
        }


    fun getCurrentUrl(): String {
        showLogMessage(tag = detectFromWebTag, message = "getCurrentUrl -> ${trendingItem?.mainUrl ?: currentUrl}")
        return trendingItem?.mainUrl ?: currentUrl
    }

    private fun addTab(currentUrl: String) {
        this.currentUrl = currentUrl
        addTab?.invoke(this)
    }

    /**
     * Records the URL and notifies the tab list; it loads nothing.
     */
    fun updateUrl(currentUrl: String) {
        showLogMessage(tag = detectFromWebTag, message = "Update URL is ->$currentUrl")
        this.currentUrl = currentUrl
        updateTabs?.invoke(currentUrl)
    }

    /**
     * Does not touch currentUrl, so getCurrentUrl returns the old value until updateUrl runs.
     */
    fun loadNewUrl(currentUrl: String) {
        showLogMessage(tag = detectFromWebTag, message = "Load new url is ->$currentUrl")
        binding.page.loadUrl(currentUrl)
    }


    private fun applyTrendingSettings(trendingItem: TrendingVideoModel) {
        val trendingPage = binding.trendingPage
        trendingPage.visibility = View.VISIBLE
        val trendingPageSetting = trendingPage.settings
        trendingPageSetting.javaScriptEnabled = true // enable javascript
        trendingPageSetting.domStorageEnabled = true // enable DOM
        trendingPageSetting.javaScriptCanOpenWindowsAutomatically = true
        trendingPageSetting.allowUniversalAccessFromFileURLs = true
        trendingPage.isVerticalScrollBarEnabled = true
        trendingPage.settings.userAgentString =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"

        // The id is percent-encoded so it stays a single path segment of the embed URL.
        val html =
            "<iframe class=\"youtube-player\" style=\"width:100%;height:100%;position:absolute;left:0px;top:0px;overflow:hidden\"\n" +
                    "    frameborder=\"0\" id=\"ytplayer\" type=\"text/html\" src=\"http://www.dailymotion.com/embed/video/" + Uri.encode(trendingItem.id.toString()) + "?fs=0&autoplay=1&ui-logo=0&sharing-enable=0&ui-highlight=fff\">\n" +
                    "</iframe>\n"

        trendingPage.loadData(
            html,
            "text/html", "UTF-8"
        )
    }


}
