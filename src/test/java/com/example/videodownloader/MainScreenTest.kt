/*
 * Checks MainActivity's navigation: notification intents pick the pager page, back presses return
 * to page 0 and then open the exit dialog, and a copied link is offered when the activity resumes.
 * Each test launches the activity through a controller, so it can deliver a new intent or pause
 * and resume the activity.
 */
package com.example.videodownloader

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.videodownloader.download.getLibraryIntent
import com.example.videodownloader.download.intentDownloads
import com.example.videodownloader.download.intentProgress
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.dialogs.RateUsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainScreenTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun notificationIntentsPickTabsAndBackLeadsHomeThenToExit() {
        val controller = launch(app.getLibraryIntent().putExtra(intentProgress, true), MainActivity::class.java)
        val main = controller.get()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        // intentProgress selects page 2; intentDownloads, delivered later as a new intent, selects
        // page 3.
        assertEquals(2, pager.currentItem)
        controller.newIntent(app.getLibraryIntent().putExtra(intentDownloads, true)); idle()
        assertEquals(3, pager.currentItem)

        // The first back press returns to page 0; the second, from page 0, shows a RateUsDialog
        // with its rating bar hidden, and its yes button finishes the activity.
        main.onBackPressed(); idle()
        assertEquals(0, pager.currentItem)
        main.onBackPressed(); idle()
        val exit = ShadowDialog.getLatestDialog() as RateUsDialog
        assertTrue(exit.isShowing)
        assertEquals(View.GONE, exit.findViewById<View>(R.id.rating_bar_rate_us).visibility)
        exit.findViewById<View>(R.id.dialog_yes_button).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun copiedLinkIsOfferedOnReturnAndOpensInANewTab() {
        val url = "https://example.com/video/42"
        val controller = launch(Intent(app, MainActivity::class.java), MainActivity::class.java)
        val main = controller.get()
        main.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("link", url))
        // Pausing and resuming is what makes the activity check the clipboard.
        controller.pause().resume(); idle()
        val offer = ShadowDialog.getLatestDialog()
        assertEquals(url, offer.findViewById<TextView>(R.id.videoUrl).text.toString())
        offer.findViewById<View>(R.id.btnDownload).performClick(); idle()

        val window = main.getBrowserTabsAdaptor().getCurrentWindow()!!
        assertEquals(url, window.getCurrentUrl())
        // The link must be both the tab's current URL and the last URL loaded into its WebView.
        assertEquals(url, shadowOf(window.binding.page).lastLoadedUrl)
        // The same link is not offered again.
        controller.pause().resume(); idle()
        // The same dialog object is still the latest, so no new offer was shown for a link already
        // handled.
        assertSame(offer, ShadowDialog.getLatestDialog())
    }
}
