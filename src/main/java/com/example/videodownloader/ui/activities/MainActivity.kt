package com.example.videodownloader.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.R
import com.example.videodownloader.ads.AdaptiveAds
import com.example.videodownloader.ads.PreloadedInterstitial
import com.example.videodownloader.browser.IBackPressed
import com.example.videodownloader.databinding.ActivityMainBinding
import com.example.videodownloader.download.LinkClickListener
import com.example.videodownloader.download.intentDownloads
import com.example.videodownloader.download.intentProgress
import com.example.videodownloader.ui.adaptors.BookmarksAdaptor
import com.example.videodownloader.ui.adaptors.HistoryAdaptor
import com.example.videodownloader.ui.adaptors.HomeOptionsAdaptor
import com.example.videodownloader.ui.adaptors.SitesTabsAdaptor
import com.example.videodownloader.ui.fragments.DownloadsFragment
import com.example.videodownloader.ui.fragments.HomeFragment
import com.example.videodownloader.ui.fragments.PlayerFragment
import com.example.videodownloader.ui.fragments.ProgressFragment
import com.example.videodownloader.ui.fragments.TrendingFragment
import com.example.videodownloader.utils.getFromClipboard
import com.example.videodownloader.utils.isURL
import com.example.videodownloader.utils.showFetchLinkDialog
import com.example.videodownloader.utils.startNewActivity
import com.example.videodownloader.viewmodels.MainActivityViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen: the five bottom tabs over their pages, the menu drawer on the left and the
 * open browser tabs on the right.
 */
class MainActivity : Base(), LinkClickListener {
    private lateinit var binding: ActivityMainBinding
    val mainViewModel: MainActivityViewModel by viewModel()
    private val browserTabsAdaptor = SitesTabsAdaptor()

    /**
     * Set by the page shown when it resumes; cleared on every tab change so a hidden page's
     * handler never runs.
     */
    var iBackPressed: IBackPressed? = null

    /**
     * The clipboard text offered last, so one copied link is offered once.
     */
    private var offeredClip: String? = null

    val isLeftDrawerOpen get() = binding.drawerLayout.isDrawerOpen(GravityCompat.START)
    val isRightDrawerOpen get() = binding.drawerLayout.isDrawerOpen(GravityCompat.END)

    private val homeFragment: HomeFragment?
        get() = supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as HomeFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTabs()
        initDrawers()
        selectTabOf(intent)
        val remoteConfig = databaseViewModel.databaseRepository.remoteConfig
        if (remoteConfig.AppOpen.value == 1)
            databaseViewModel.databaseRepository.initAppOpenAd()
        if (remoteConfig.new_admob_banner_main.value == 1) showBanner()
        if (remoteConfig.NavigationInterstatial.value == 1)
            PreloadedInterstitial.loadPreloadedInterstitialAdNavigation(this)
        // Right after the tutorial, the interstitial StartActivity preloaded shows once.
        if (savedInstanceState == null && intent.getStringExtra("source") == "tutorial" &&
            remoteConfig.afterTutorialInterstatial.value == 1)
            PreloadedInterstitial.showPreloadedInterstitialAd(this)
    }

    private fun showBanner() {
        val adView = AdView(this)
        adView.adUnitId = getString(R.string.new_admob_banner)
        binding.mainHome.bannerContainer.addView(adView)
        adView.adSize = AdaptiveAds(this).adSize
        adView.loadAd(AdRequest.Builder().build())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        selectTabOf(intent)
    }

    // The download notifications open the Progress or Downloads tab.
    private fun selectTabOf(intent: Intent) {
        if (intent.getBooleanExtra(intentProgress, false)) homeOptionsViewModel.selectTab(2)
        else if (intent.getBooleanExtra(intentDownloads, false)) homeOptionsViewModel.selectTab(3)
    }

    /**
     * The pages follow HomeOptionsRepository's order. All stay created, so the browser windows
     * inside Home live on while another tab shows; only the shown page is resumed.
     */
    private fun initTabs() = with(binding.mainHome) {
        val pages = listOf(::HomeFragment, ::TrendingFragment, ::ProgressFragment, ::DownloadsFragment, ::PlayerFragment)
        viewPager.offscreenPageLimit = pages.size - 1
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = pages[position]()
            override fun getCount() = pages.size
        }
        // With its flag on, a tap shows the navigation interstitial first; the tab follows when it
        // closes, or at once when none is loaded. Back and the notifications change tabs without it.
        val tabsAdaptor = HomeOptionsAdaptor(emptyList(), this@MainActivity) { _, position ->
            if (databaseViewModel.databaseRepository.remoteConfig.MainScreenBottomBtnClickInterstatial.value == 1)
                PreloadedInterstitial.showPreloadedInterstitialAdNavigation(this@MainActivity) {
                    homeOptionsViewModel.selectTab(position)
                }
            else homeOptionsViewModel.selectTab(position)
        }
        rvTabs.adapter = tabsAdaptor
        homeOptionsViewModel.allTabs.observe(this@MainActivity) { tabsAdaptor.updateList(it) }
        homeOptionsViewModel.selectedTab.observe(this@MainActivity) { position ->
            // The page shown next sets its own handler when it resumes.
            if (viewPager.currentItem != position) {
                iBackPressed = null
                viewPager.currentItem = position
            }
        }
    }

    private fun initDrawers() = with(binding) {
        val activity = this@MainActivity
        tvSettings.setOnClickListener {
            closeLeftDrawer()
            startNewActivity(SettingsActivity::class.java)
        }
        tvShare.setOnClickListener { shareApp() }
        tvRate.setOnClickListener { rateUsNow() }

        val historyAdaptor = HistoryAdaptor({ item, _ -> openFromDrawer(item.url) },
            { item, _ -> databaseViewModel.removeHistory(activity, item.url) })
        val bookmarksAdaptor = BookmarksAdaptor({ item, _ -> openFromDrawer(item.url) },
            { item, _ -> databaseViewModel.deleteBookmark(activity, item.url) })
        rvHistory.adapter = historyAdaptor
        rvBookmarks.adapter = bookmarksAdaptor
        tvClearHistory.setOnClickListener { databaseViewModel.clearHistory(activity) }
        tvClearBookmarks.setOnClickListener { databaseViewModel.deleteAllBookmarks(activity) }
        databaseViewModel.allHistory.observe(activity) { historyAdaptor.updateHistory(it) }
        databaseViewModel.allBookmark.observe(activity) { bookmarksAdaptor.updateBookmarks(it) }
        databaseViewModel.getHistory()
        databaseViewModel.getAllBookmarks()

        rvBrowserTabs.adapter = browserTabsAdaptor
        // Every change of the tabs list redraws it, so the count on Home follows it here.
        browserTabsAdaptor.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                homeFragment?.updateNumTabs(browserTabsAdaptor.itemCount)
            }
        })
        tvCloseAllTabs.setOnClickListener {
            closeRightDrawer()
            browserTabsAdaptor.removeAllTabs(activity) { homeFragment?.goHome() }
        }
    }

    private fun openFromDrawer(url: String) {
        closeLeftDrawer()
        onLinkOpened(url)
    }

    /**
     * Home's observer of clipDataFound opens the link in a new browser tab.
     */
    override fun onLinkOpened(url: String) {
        homeOptionsViewModel.selectTab(0)
        mainViewModel.clipDataFound.value = url
    }

    override fun onResume() {
        super.onResume()
        val clip = getFromClipboard()
        if (clip != null && clip != offeredClip && isURL(clip)) {
            offeredClip = clip
            showFetchLinkDialog(clip) { onLinkOpened(it) }
        }
    }

    /**
     * Open drawers close first; another tab goes back to Home; on Home the handler Home set runs,
     * and with none the exit dialog shows.
     */
    override fun onBackPressed() {
        when {
            isLeftDrawerOpen || isRightDrawerOpen -> {
                closeLeftDrawer()
                closeRightDrawer()
            }
            binding.mainHome.viewPager.currentItem != 0 -> homeOptionsViewModel.selectTab(0)
            else -> iBackPressed?.onBackPressed() ?: rateUsNow(true)
        }
    }

    fun getBrowserTabsAdaptor(): SitesTabsAdaptor = browserTabsAdaptor

    fun viewAllTabs() = binding.drawerLayout.openDrawer(GravityCompat.END)

    fun openLeftDrawer() = binding.drawerLayout.openDrawer(GravityCompat.START)

    fun closeLeftDrawer() = binding.drawerLayout.closeDrawer(GravityCompat.START)

    fun closeRightDrawer() = binding.drawerLayout.closeDrawer(GravityCompat.END)
}
