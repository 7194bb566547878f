/*
 * Checks the settings screen, and the rate and share actions of MainActivity. The settings test
 * toggles Wi-Fi-only, then proves a download on a cellular network is refused. It clears cookies,
 * cache and history through confirm dialogs, edits the homepage and opens the tutorial. The rate
 * test sends a low rating to a feedback email and a five-star rating to the store, and the share
 * test checks the chooser text. Stored values are checked through a fresh MySharedPreferences each
 * time, so the assertions see what was persisted.
 */
package com.example.videodownloader

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import org.robolectric.RuntimeEnvironment
import com.example.videodownloader.data.database.DatabaseRepository
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.download.startDownloading
import com.example.videodownloader.main.MyApp
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.SettingsActivity
import com.example.videodownloader.ui.activities.TutorialActivity
import com.example.videodownloader.utils.MySharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** Settings, and rate, share and feedback. */
class SettingsRateShareTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication() as MyApp

    @Test
    fun settingsPersistWifiOnlyClearAfterConfirmEditHomepageAndOpenTutorial() {
        // Wi-Fi-only starts off; clicking its label, not the switch, stores true, and a second
        // launch reads it back as checked.
        val settings = launch(Intent(app, SettingsActivity::class.java), SettingsActivity::class.java).get()
        val wifi = settings.findViewById<SwitchCompat>(R.id.switch_wifi)
        assertFalse(wifi.isChecked)
        settings.findViewById<View>(R.id.tv_wifi).performClick()
        assertTrue(MySharedPreferences(app).downloadWithWifi)
        val reopened = launch(Intent(app, SettingsActivity::class.java), SettingsActivity::class.java).get()
        assertTrue(reopened.findViewById<SwitchCompat>(R.id.switch_wifi).isChecked)

        // Downloads honour it: on a cellular network the start is refused with its toast.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val cellular = ShadowNetworkCapabilities.newInstance()
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, cellular)
        // Starting slot 1 with Wi-Fi-only on must show the no_wifi_found toast and start no
        // service.
        startDownloading(settings, DownloadQueue(downloadUrl = "https://site.example/v.mp4", pageUrl = "https://site.example/",
            name = "v", contentType = "mp4", size = 1, website = "https://site.example/", quality = "360p",
            thumbnailUrl = "", duration = ""), 1)
        assertEquals(settings.getString(R.string.no_wifi_found), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)

        // The dialog heading proves the cookie prompt opened; No must leave the cookie in place.
        CookieManager.getInstance().setCookie("https://site.example/", "id=1")
        settings.findViewById<View>(R.id.tv_clear_cookies).performClick()
        val cookiesDialog = ShadowDialog.getLatestDialog()
        assertEquals(settings.getString(R.string.do_you_want_to_clear_cookies),
            cookiesDialog.findViewById<TextView>(R.id.tv_heading).text)
        cookiesDialog.findViewById<View>(R.id.btn_no).performClick()
        assertEquals("id=1", CookieManager.getInstance().getCookie("https://site.example/"))
        // Yes clears every cookie and dismisses the dialog.
        settings.findViewById<View>(R.id.tv_clear_cookies).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(CookieManager.getInstance().hasCookies())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val repository = GlobalContext.get().get<DatabaseRepository>()
        // A history row is inserted so that clearing history has something to remove.
        repository.insertHistory("https://site.example/")
        // Cache and history use the same flow: each label opens a dialog with its own heading, and
        // Yes closes it.
        for ((label, heading) in listOf(R.id.tv_clear_cache to R.string.do_you_want_to_clear_cache,
                R.id.tv_clear_history to R.string.do_you_want_to_clear_history)) {
            settings.findViewById<View>(label).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(settings.getString(heading), dialog.findViewById<TextView>(R.id.tv_heading).text)
            dialog.findViewById<View>(R.id.btn_yes).performClick()
            assertFalse(dialog.isShowing)
        }
        // After both confirmations the history table is empty.
        assertEquals(emptyList<Any>(), repository.getHistory())

        settings.findViewById<View>(R.id.tv_homepage1).performClick()
        val homepage = ShadowDialog.getLatestDialog()
        val field = homepage.findViewById<EditText>(R.id.ed_homepage)
        // The homepage dialog opens with the current default; Yes stores the edited text and shows
        // it in tv_homepage2.
        assertEquals("https://www.google.com/", field.text.toString())
        field.setText("https://start.example/")
        homepage.findViewById<View>(R.id.btn_yes).performClick()
        assertEquals("https://start.example/", MySharedPreferences(app).homepage)
        assertEquals("https://start.example/", settings.findViewById<TextView>(R.id.tv_homepage2).text.toString())

        // The tutorial is started with SettingsActivity's simple name stored in fromActivity; back
        // then finishes the settings screen.
        settings.findViewById<View>(R.id.tv_tutorial).performClick()
        assertEquals(TutorialActivity::class.java.name, startedBy(settings)!!.component!!.className)
        assertEquals(SettingsActivity::class.java.simpleName, MySharedPreferences(app).fromActivity)
        settings.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun rateSendsFiveStarsToTheStoreAndFewerToFeedbackAndShareOffersTheLink() {
        val main = launch(Intent(app, MainActivity::class.java), MainActivity::class.java).get()
        // Intents started during launch are drained so the checks below see only those started by
        // the rate and share clicks.
        while (startedBy(main) != null) continue

        main.findViewById<View>(R.id.tv_rate).performClick()
        ShadowDialog.getLatestDialog().apply {
            // A rating of 3 opens a chooser wrapping a feedback email with one recipient, and
            // alreadyRated stays false.
            findViewById<RatingBar>(R.id.rating_bar_rate_us).rating = 3f
            findViewById<View>(R.id.dialog_yes_button).performClick()
        }
        val feedback = startedBy(main)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@feedback.example"), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertFalse(MySharedPreferences(app).alreadyRated)

        main.findViewById<View>(R.id.tv_rate).performClick()
        ShadowDialog.getLatestDialog().apply {
            // A rating of 5 opens the store page for this package with ACTION_VIEW and sets
            // alreadyRated.
            findViewById<RatingBar>(R.id.rating_bar_rate_us).rating = 5f
            findViewById<View>(R.id.dialog_yes_button).performClick()
        }
        val store = startedBy(main)!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)
        assertTrue(MySharedPreferences(app).alreadyRated)

        // Share starts a chooser whose wrapped intent's text must contain the store details
        // address for the app; the text is the failure message.
        main.findViewById<View>(R.id.tv_share).performClick()
        val share = startedBy(main)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id="))
    }
}
