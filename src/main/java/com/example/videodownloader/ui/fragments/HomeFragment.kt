/*
 * Shows a home screen that switches between a grid of site shortcuts and an in-app browser area
 * holding tabbed DownloaderBrowserWindow fragments. Typed text, the search button, editor actions
 * and clipboard links all go through launchWebPage, which either loads the URL into the current
 * tab or adds a new window fragment to layout_browser. The current mode is stored only in view
 * visibility: showBrowser and showMainContent set it, and browserVisible reads it back. The tab
 * list belongs to MainActivity's SitesTabsAdaptor and is fetched from the activity on every
 * access. recheckOnBackPressed installs the activity's back handler so that back steps through
 * page history before returning home; ads and interstitials run only when a remote config value
 * equals 1.
 */
package com.example.videodownloader.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.videodownloader.R
import com.example.videodownloader.ads.PreloadedInterstitial
import com.example.videodownloader.ads.loadAndShowNativeAdNew
import com.example.videodownloader.browser.DownloaderBrowserWindow
import com.example.videodownloader.browser.IBackPressed
import com.example.videodownloader.browser.getUrlFromText
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.models.SiteModel
import com.example.videodownloader.databinding.FragmentHomeBinding
import com.example.videodownloader.ui.activities.Base
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.StartActivity
import com.example.videodownloader.ui.activities.TutorialActivity
import com.example.videodownloader.ui.activities.WhatsappActivity
import com.example.videodownloader.ui.adaptors.SiteAdaptor
import com.example.videodownloader.ui.adaptors.SitesTabsAdaptor
import com.example.videodownloader.ui.dialogs.SimpleDialog
import com.example.videodownloader.utils.hideKeyboard
import com.example.videodownloader.utils.isOnline
import com.example.videodownloader.utils.showLogMessage
import com.example.videodownloader.utils.showToast
import com.example.videodownloader.utils.startNewActivity
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class HomeFragment : Fragment() {

    /**
     * Scoped to the activity through Koin, so the activity and any of its fragments asking for it
     * share one instance; it supplies the remote config flags and bookmark storage used here.
     */
    private val databaseViewModel: DatabaseViewModel by activityViewModel()
    /**
     * Read from the activity on each access, so it is null while the fragment is detached; the
     * cast to MainActivity throws if the fragment is hosted by any other activity.
     */
    private val sitesAdaptor: SitesTabsAdaptor?
        get() = activity?.let {
            (it as MainActivity).getBrowserTabsAdaptor()
        }

    /**
     * Inflated on first access and kept for the fragment's lifetime, so every onCreateView returns
     * this same root view and ignores the inflater and container passed to it.
     */
    val binding by lazy {
        FragmentHomeBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initObserver()

        initClickListeners()

        checkBookmarkChange()

        // Three ad outcomes: online with HomeScreenNative equal to 1 loads the ad; online with any
        // other value collapses the slot with GONE; offline hides it with INVISIBLE, which keeps
        // its space in the layout.
        if (isOnline(binding.ivMenu.context)) {
            if (databaseViewModel.databaseRepository.remoteConfig.HomeScreenNative.value == 1) {
                loadNativeAd()
            } else {
                binding.layoutNative.visibility = View.GONE
            }
        } else {
            binding.layoutNative.visibility = View.INVISIBLE
        }
    }

    /**
     * Tied to viewLifecycleOwner, so clipboard links are handled only while the view exists; each
     * one always opens a new tab rather than replacing the current page.
     */
    private fun initObserver() {
        (activity as MainActivity).mainViewModel.clipDataFound.observe(viewLifecycleOwner) { clipData ->
            showLogMessage("TESTING", "clipData: $clipData")
            hideKeyboard(requireActivity(), binding.edSearch.windowToken)
            launchWebPage(clipData, true)
        }
    }

    private fun loadNativeAd() {
        activity?.let { act ->
            act.loadAndShowNativeAdNew(
                binding.layoutNative,
                R.layout.layout_native_ad_small,
                getString(R.string.native_home)
            )
        }
    }

    /**
     * The header text drives the right-hand icon. Empty text restores the like icon and the
     * tutorial button. Non-empty text while the browser shows refreshes the bookmark icon.
     * Non-empty text while home shows calls showMainContent, which sets the text to "" and fires
     * this watcher again through the empty branch.
     */
    private fun checkBookmarkChange() {
        binding.edSearchHeader.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s.toString().isEmpty()) {
                        binding.ivRate.setImageResource(R.drawable.ic_like)
                        binding.ivTutorial.visibility = View.VISIBLE
                    } else {
                        if (browserVisible()) {
                            checkBookmark()
                        } else {
                            showMainContent()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    private fun initClickListeners() {
        binding.ivMenu.setOnClickListener {
            try {
                hideKeyboard(requireActivity(), binding.ivMenu.windowToken)
                (requireActivity() as MainActivity).openLeftDrawer()
            } catch (e: Exception) {
            }
        }
        // Tapping a site in the grid never loads it in the in-app browser; it goes to
        // showLaunchUrlDialog.
        binding.rvSites.adapter = SiteAdaptor { site, _ ->
            showLaunchUrlDialog(site)
        }
        binding.ivTabs.setOnClickListener {
            hideKeyboard(requireActivity(), binding.ivMenu.windowToken)

            mainActivity.viewAllTabs()
        }
        // One button with two roles: in browser mode it bookmarks the current tab's URL and then
        // calls checkBookmark to refresh the icon; in home mode it opens the rate prompt. With no
        // current window it shows a toast and adds nothing.
        binding.ivRate.setOnClickListener {
            if (browserVisible()) {
                sitesAdaptor?.getCurrentWindow()?.let { window ->
                    databaseViewModel.insertBookmark(
                        requireContext(),
                        window.getCurrentUrl()
                    )
                    checkBookmark()
                } ?: run {
                    showToast(requireContext(), R.string.could_not_add_bookmark)
                }
            } else {
                mainActivity.let { act ->
                    act.rateUsNow()
                }
            }
        }
        binding.ivTutorial.setOnClickListener {
            activity?.let {
                (it as Base).sharedPreferences.fromActivity = StartActivity::class.java.simpleName
                it.startNewActivity(TutorialActivity::class.java)
            }
        }
        // Acts only when the field has focus or contains text. A focused but empty field shows a
        // toast, and an unfocused empty field does nothing. Text always opens a new tab.
        binding.ivSearch.setOnClickListener {
            context?.let { context ->

                if (binding.edSearch.hasFocus() || binding.edSearch.text.toString().isNotEmpty()) {

                    if (binding.edSearch.text.toString().isEmpty()) {
                        showToast(context, R.string.no_text_found)
                    } else {
                        hideKeyboard(requireActivity(), binding.edSearch.windowToken)
                        launchWebPage(binding.edSearch.text.toString(), true)
                    }

                }

            }

        }
        // The header box loads into the current tab while the browser is visible, while the main
        // search box always forces a new tab.
        binding.edSearchHeader.setOnEditorActionListener(getEditorActionListenerUrlBox(binding.edSearchHeader))
        binding.edSearch.setOnEditorActionListener(getEditorActionListenerNewTab(binding.edSearch))

        // onSiteClick switches to an existing tab: it hides every window, then shows only the
        // chosen one.
        sitesAdaptor?.setClickListeners(onSiteClick = { window, position ->
            showBrowser()

            sitesAdaptor?.hideAllWindows()

            sitesAdaptor?.showWindow(position)

            binding.edSearchHeader.setText(window.getCurrentUrl())

            mainActivity.closeRightDrawer()

            recheckOnBackPressed()
        }, onSiteRemoved = { window, position ->

            sitesAdaptor?.removeTab(
                requireActivity(),
                position,
                window,
                showHome = { show, _ ->
                    if (show) showMainContent()
                }
            )
        })
    }

    /**
     * The interstitial flag is read once per tap. WhatsApp sites open WhatsappActivity directly,
     * after the interstitial when the flag is 1. Any other site shows a dialog whose Open action
     * sends the site URL to an external app through launchUrlIntent, not to the in-app browser.
     */
    private fun showLaunchUrlDialog(site: SiteModel) {
        val isInterstitialEnabled =
            databaseViewModel.databaseRepository.remoteConfig.socialSitesBtnClickInterstatial.value == 1

        if (site.isWhatsappSite) {
            activity?.let { act ->
                if (isInterstitialEnabled) {
                    PreloadedInterstitial.showPreloadedInterstitialAd(act) {
                        act.startNewActivity(WhatsappActivity::class.java)
                    }
                } else {
                    act.startNewActivity(WhatsappActivity::class.java)
                }
            }
        } else {

            val dialog = SimpleDialog(
                requireContext(),
                "Open ${site.title} in Browser",
                "Open",
                "Cancel",
                "Open ${site.title} in browser/app and Copy link of the video you want to download."
            )

            dialog.setPositiveAction {
                // The dialog is dismissed before any ad appears, so it is not left on screen under
                // the interstitial or the external app.
                dialog.dismiss()

                val finalUrl = site.url.getUrlFromText()

                if (isInterstitialEnabled) {
                    activity?.let { act ->
                        PreloadedInterstitial.showPreloadedInterstitialAd(act) {
                            launchUrlIntent(finalUrl)
                        }
                    }

                } else {
                    launchUrlIntent(finalUrl)
                }

            }

            dialog.show()
        }
    }

    private fun launchHomeSite(site: SiteModel) {
        activity?.let { act ->
            if (isOnline(binding.ivMenu.context)) {
                if (databaseViewModel.databaseRepository.remoteConfig.socialSitesBtnClickInterstatial.value == 1) {
                    PreloadedInterstitial.showPreloadedInterstitialAd(act) {
                        if (site.isWhatsappSite) {
                            act.startNewActivity(WhatsappActivity::class.java)
                        } else {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                launchWebPage(site.url)
                            } else {
                                Handler(Looper.getMainLooper()).postDelayed(
                                    {
                                        launchWebPage(site.url)
                                    },
                                    500
                                )
                            }
                        }
                    }
                } else {
                    if (site.isWhatsappSite) {
                        act.startNewActivity(WhatsappActivity::class.java)
                    } else {
                        launchWebPage(site.url)
                    }
                }
            } else {
                if (site.isWhatsappSite) {
                    act.startNewActivity(WhatsappActivity::class.java)
                } else {
                    launchWebPage(site.url)
                }
            }

        }

    }

    /**
     * Always returns true, so every editor action, whatever its id, is consumed here. The URL may
     * replace the current tab's page when the browser is visible.
     */
    private fun getEditorActionListenerUrlBox(edSearch: EditText): TextView.OnEditorActionListener {
        return TextView.OnEditorActionListener { v, _, _ ->
            if (v.text.toString().isNotEmpty()) {
                hideKeyboard(requireActivity(), edSearch.windowToken)

                launchWebPage(v.text.toString())
            } else {
                showToast(requireContext(), getString(R.string.no_text_found))
            }

            true
        }
    }

    /**
     * Same as the URL box listener, but passes forceNewTab = true, so each submission opens a new
     * window.
     */
    private fun getEditorActionListenerNewTab(edSearch: EditText): TextView.OnEditorActionListener {
        return TextView.OnEditorActionListener { v, _, _ ->
            if (v.text.toString().isNotEmpty()) {
                hideKeyboard(requireActivity(), edSearch.windowToken)

                launchWebPage(v.text.toString(), true)
            } else {
                showToast(requireContext(), getString(R.string.no_text_found))
            }

            true
        }
    }

    /**
     * Offline, it only shows a toast. Online with the browser visible and forceNewTab false, the
     * current tab loads the URL. Otherwise it switches to browser mode, hides every existing
     * window and adds a new DownloaderBrowserWindow. Its addTab callback registers the window in
     * the adaptor and copies its URL into the header, and updateTabs refreshes the tab list and
     * header with the URL it receives.
     */
    fun launchWebPage(keyword: String, forceNewTab: Boolean = false) {
        val finalUrl = keyword.getUrlFromText()

        if (isOnline(requireContext())) {

            if (browserVisible() && !forceNewTab) {

                sitesAdaptor?.loadNewUrl(finalUrl)
            } else {

                showBrowser()

                sitesAdaptor?.hideAllWindows()

                val browserWindow = DownloaderBrowserWindow(addTab = { window ->

                    sitesAdaptor?.addWindow(
                        window,
                        numTabs = { _ ->
                            sitesAdaptor?.notifyDataSetChanged()
                        }
                    )

                    binding.edSearchHeader.setText(window.getCurrentUrl())
                }, updateTabs = { url ->
                    sitesAdaptor?.notifyDataSetChanged()

                    binding.edSearchHeader.setText(url)
                })

                // The fragment is tagged with finalUrl in the activity's fragment manager, and
                // commit() only schedules the transaction, so the window attaches after this
                // method returns.
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.layout_browser, browserWindow, finalUrl).commit()

                // Reinstalls the back handler so the next back press sees the newly shown browser
                // mode.
                recheckOnBackPressed()

            }
        } else {
            showToast(requireContext(), R.string.no_internet)
        }


    }

    /**
     * When no app can handle the URL, the ActivityNotFoundException is swallowed and the user gets
     * no feedback.
     */
    internal fun launchUrlIntent(finalUrl: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)))
        } catch (e: ActivityNotFoundException) {
            // no app can open the link
        }
    }

    /**
     * Sets exactly the two visibilities that browserVisible tests, plus the header swap between
     * the URL box and the title.
     */
    private fun showBrowser() {
        binding.layoutContent.visibility = View.GONE
        binding.layoutBrowser.visibility = View.VISIBLE
        binding.edSearchHeader.visibility = View.VISIBLE
        binding.tvHeader.visibility = View.GONE
    }

    /**
     * With no current window it returns early and leaves the icon unchanged. Otherwise the icon
     * reflects whether the current URL is stored as a bookmark, and the tutorial button is hidden
     * while browsing.
     */
    private fun checkBookmark() {
        val currentWindow = sitesAdaptor?.getCurrentWindow() ?: return

        if (databaseViewModel.isBookmarkExist(currentWindow.getCurrentUrl())) {
            binding.ivRate.setImageResource(R.drawable.ic_bookmark_selected)
        } else {
            binding.ivRate.setImageResource(R.drawable.ic_bookmark_unselected)
        }
        binding.ivTutorial.visibility = View.GONE
    }

    /**
     * Both conditions must hold, so content that is INVISIBLE rather than GONE does not count as
     * browser mode.
     */
    fun browserVisible(): Boolean {
        return binding.layoutContent.visibility == View.GONE && binding.layoutBrowser.visibility == View.VISIBLE
    }

    /**
     * Clearing the header fires the header watcher's empty branch. The current window's page gets
     * onPause, and nothing in this class calls a matching resume when the browser is shown again.
     */
    internal fun showMainContent() {
        binding.layoutContent.visibility = View.VISIBLE
        binding.layoutBrowser.visibility = View.GONE
        binding.edSearchHeader.visibility = View.GONE
        binding.tvHeader.visibility = View.VISIBLE

        binding.edSearchHeader.setText("")
        binding.edSearch.setText("")
        binding.ivRate.setImageResource(R.drawable.ic_like)
        binding.ivTutorial.visibility = View.VISIBLE

        sitesAdaptor?.getCurrentWindow()?.binding?.page?.onPause()
    }

    fun goHome() {
        // Returns early before the fragment is attached, so binding and the visibility checks are
        // never touched on a detached fragment.
        if (!isAdded) return

        if (browserVisible()) {
            showMainContent()
        }
    }

    /**
     * Throws if the fragment is detached or hosted by an activity other than MainActivity.
     */
    private val mainActivity: MainActivity
        get() =
            requireActivity() as MainActivity

    /**
     * Shows the count as plain text, for example 3 becomes "3".
     */
    fun updateNumTabs(numTabs: Int) {
        binding.tvTabs.setText("$numTabs")
    }

    /**
     * Reinstalled on every resume, so MainActivity's handler points at this fragment again after
     * returning from another screen.
     */
    override fun onResume() {
        super.onResume()

        recheckOnBackPressed()
    }

    /**
     * runCatching drops any failure, such as a detached fragment, and leaves the previous handler
     * in place. In browser mode: with no current window, the handler is cleared and back is passed
     * to the activity; an open drawer is closed first; otherwise the page goes back one step if it
     * can, or home content is shown. In home mode: content is reset, the handler is cleared and
     * act.onBackPressed() runs without it. Once cleared, the handler stays null until this method
     * runs again from onResume, a tab switch or a new tab.
     */
    private fun recheckOnBackPressed() {
        runCatching {
            val act = (requireActivity() as MainActivity)
            act.iBackPressed = object : IBackPressed {
                override fun onBackPressed() {
                    if (browserVisible()) {
                        val currentWindow = sitesAdaptor?.getCurrentWindow() ?: run {
                            act.iBackPressed = null
                            act.onBackPressed()
                            return
                        }

                        if (act.isLeftDrawerOpen || act.isRightDrawerOpen) {
                            act.closeLeftDrawer()
                            act.closeRightDrawer()
                        } else {
                            if (currentWindow.binding.page.canGoBack()) {
                                currentWindow.binding.page.goBack()
                            } else {
                                showMainContent()
                            }
                        }
                    } else {
                        showMainContent()
                        act.iBackPressed = null
                        act.onBackPressed()
                    }
                }

            }
        }
    }
}
