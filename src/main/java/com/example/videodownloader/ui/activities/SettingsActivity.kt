/*
 * Builds the settings screen: it loads the stored home page and download-over-Wi-Fi flag into the
 * views, wires each row to its action, and shows a native ad only while the device is online.
 * Because binding is lateinit, doInit has to inflate it before setClickListeners and the ad code
 * touch it. Clearing the cache, cookies or history each goes through a SimpleDialog whose positive
 * action does the work and then dismisses the dialog. Changing the home page writes homePage and
 * refreshes the label.
 */
package com.example.videodownloader.ui.activities

import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.view.View
import com.example.videodownloader.R
import com.example.videodownloader.ads.loadAndShowNativeAd
import com.example.videodownloader.databinding.ActivitySettingsBinding
import com.example.videodownloader.download.downloadWithWifi
import com.example.videodownloader.ui.dialogs.HomepageDialog
import com.example.videodownloader.ui.dialogs.SimpleDialog
import com.example.videodownloader.utils.isOnline
import com.example.videodownloader.utils.startNewActivity

class SettingsActivity : Base() {
    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doInit()
        setClickListeners()
        if (isOnline(this)) {
            binding.layoutNative.visibility = View.VISIBLE
            loadNativeAd()
        } else {
            binding.layoutNative.visibility = View.GONE
        }
    }

    private fun loadNativeAd() {
        loadAndShowNativeAd(this, binding.layoutNative, R.layout.native_ad_layout_main, getString(R.string.native_home))
    }

    private fun setClickListeners() {
        // Tapping the label flips the switch, so the checked-change listener below runs and saves
        // the new value, just as a direct toggle would.
        binding.tvWifi.setOnClickListener { binding.switchWifi.isChecked = !binding.switchWifi.isChecked }
        binding.tvClearCache.setOnClickListener  {
            var dialog: SimpleDialog = SimpleDialog(this, getString(R.string.do_you_want_to_clear_cache))
            dialog.setPositiveAction {
                // clearCache(true) also deletes disk files, and the WebView cache is
                // per-application, so a temporary WebView clears it for every WebView in the app.
                WebView(this).clearCache(true)
                dialog.dismiss()
            }
            dialog.show()
        }
        binding.tvClearCookies.setOnClickListener  {
            var dialog: SimpleDialog = SimpleDialog(this, getString(R.string.do_you_want_to_clear_cookies))
            dialog.setPositiveAction {
                clearCookies()
                dialog.dismiss()
            }
            dialog.show()
        }
        binding.tvClearHistory.setOnClickListener {
            var dialog: SimpleDialog = SimpleDialog(this, getString(R.string.do_you_want_to_clear_history))
            dialog.setPositiveAction {
                databaseViewModel.clearHistory(this)
                dialog.dismiss()
            }
            dialog.show()
        }
        // Both home page rows share this one listener, so either opens the same dialog, pre-filled
        // with the current homePage.
        val changeHomePage = View.OnClickListener {_: View ->
            var dialog: HomepageDialog = HomepageDialog(this, homePage)
            dialog.setPositiveAction { homepage: String ->
                homePage = homepage
                binding.tvHomepage2.text = homepage
                dialog.dismiss()
            }
            dialog.show()
        }
        binding.tvHomepage1.setOnClickListener(changeHomePage)
        binding.tvHomepage2.setOnClickListener(changeHomePage)
        // Each change, including one made through the tvWifi label, is passed to
        // setDownloadWithWifi.
        binding.switchWifi.setOnCheckedChangeListener { bv: CompoundButton, isChecked: Boolean -> setDownloadWithWifi(isChecked) }
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.tvTutorial.setOnClickListener {
            // Stores this class's simple name as fromActivity before opening the tutorial.
            sharedPreferences.fromActivity = SettingsActivity::class.java.simpleName
            startNewActivity(TutorialActivity::class.java)
        }
    }

    /**
     * On API 22 and up, all cookies are removed asynchronously with no callback, and flush then
     * writes the store to disk. Older devices use CookieSyncManager, which must be created before
     * CookieManager is used, and sync() then forces the write.
     */
    fun clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            var cookieSyncMngr: CookieSyncManager = CookieSyncManager.createInstance(this)
            cookieSyncMngr.startSync()
            var cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }

    private fun doInit() {
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        binding.tvHomepage2.setText(homePage)
        // The initial state is set before setClickListeners registers the checked-change listener,
        // so opening the screen does not save the flag again.
        if (downloadWithWifi(this)) {
            binding.switchWifi.isChecked = true
        } else {
            binding.switchWifi.isChecked = false
        }
    }
}
