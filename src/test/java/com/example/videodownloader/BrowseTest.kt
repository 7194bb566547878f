/*
 * Drives the home screen's in-app browser under Robolectric. It covers the site shortcuts, the two
 * search boxes that open or reuse browser tabs, the tabs list, and visited history and bookmarks
 * as stored in the repository and shown in the drawer. Each test first calls launchHome, which
 * sets the activity and its single HomeFragment that every other helper goes through. Page loads
 * are checked through the shadow WebView's last loaded URL. Since nothing really loads, the
 * WebView client's callbacks are invoked by hand.
 */
package com.example.videodownloader

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.WhatsappActivity
import com.example.videodownloader.ui.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowClipboardManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

class BrowseTest : AppTest() {

    /**
     * Set by launchHome; any helper used before it would throw on the uninitialised property.
     */
    private lateinit var main: MainActivity
    private lateinit var home: HomeFragment

    private fun launchHome() {
        main = launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java), MainActivity::class.java).get()
        // single() fails the test if the activity holds no HomeFragment or more than one.
        home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    }

    private fun list(id: Int) = main.findViewById<RecyclerView>(id)

    /**
     * The !! fails the test when the row at that position is not laid out.
     */
    private fun row(id: Int, position: Int) = list(id).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Types into the lower search box, taps its search icon and drains the looper so the tab can
     * open.
     */
    private fun search(text: String) {
        home.binding.edSearch.setText(text)
        home.binding.ivSearch.performClick(); idle()
    }

    /**
     * Reads, through the shadow, what the current tab's WebView last loaded. The !! throws when no
     * tab is open.
     */
    private fun loadedUrl() = shadowOf(main.getBrowserTabsAdaptor().getCurrentWindow()!!.binding.page).lastLoadedUrl

    @Test
    fun siteButtonsOpenTheBrowserAppOrWhatsappStatuses() {
        launchHome()
        // The second site row asks before leaving the app, and its yes button sends a view intent
        // for that site's address.
        row(R.id.rv_sites, 1).performClick(); idle()
        val ask = ShadowDialog.getLatestDialog()
        ask.findViewById<View>(R.id.btn_yes).performClick(); idle()
        val view = startedBy(main)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://www.dailymotion.com/", view.dataString)
        assertFalse(ask.isShowing)

        // Below Android 11 the fifth site is WhatsApp.
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to 29 only while the site list rebinds, then restored in finally so
        // later code sees the real level. idle(1) gives the rebind time to finish.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            list(R.id.rv_sites).adapter!!.notifyDataSetChanged(); idle(1)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // Row 4 is read after the level is restored, so it shows what was bound while 29 was in
        // force.
        val whatsapp = row(R.id.rv_sites, 4)
        assertEquals("Whatsapp", whatsapp.findViewById<TextView>(R.id.tv_title).text.toString())
        whatsapp.performClick(); idle()
        assertEquals(WhatsappActivity::class.java.name, startedBy(main)!!.component!!.className)
    }

    @Test
    fun searchBoxesOpenAndLoadTabsAndTheTabsListManagesThem() {
        launchHome()
        val tabs = main.getBrowserTabsAdaptor()
        search("cat videos")
        val first = tabs.getCurrentWindow()!!
        // A plain phrase becomes a search query with its space encoded as a plus sign.
        assertEquals("https://google.com/search?q=cat+videos", loadedUrl())

        home.binding.edSearchHeader.setText("example.com/news")
        home.binding.edSearchHeader.onEditorAction(EditorInfo.IME_ACTION_GO); idle()
        assertEquals(1, tabs.itemCount)
        assertEquals("http://example.com/news", loadedUrl())

        home.binding.edSearch.setText("https://example.org/")
        // The lower box's Search action opens a second tab, and the tab counter then reads 2.
        home.binding.edSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH); idle()
        val second = tabs.getCurrentWindow()!!
        assertNotSame(first, second)
        assertEquals("https://example.org/", loadedUrl())
        assertEquals("2", home.binding.tvTabs.text.toString())

        // The tabs list: switch to the first, remove the second, close all.
        home.binding.ivTabs.performClick(); idle()
        row(R.id.rv_browser_tabs, 0).performClick(); idle()
        // Picking a tab hides the other tab's view and copies the chosen tab's URL into the header
        // box.
        assertSame(first, tabs.getCurrentWindow())
        assertEquals(View.GONE, second.requireView().visibility)
        assertEquals(first.getCurrentUrl(), home.binding.edSearchHeader.text.toString())
        // Position 1 in the tabs list is the second tab, and its delete icon removes and detaches
        // that fragment.
        row(R.id.rv_browser_tabs, 1).findViewById<View>(R.id.iv_delete).performClick(); idle()
        assertEquals(1, tabs.itemCount)
        assertFalse(second.isAdded)
        // A removed tab no longer listens to the clipboard; the open one still does.
        val listeners = ReflectionHelpers.getStaticField<Collection<Any>>(ShadowClipboardManager::class.java, "listeners")
        assertEquals(listOf(true, false), listOf(first, second).map { it in listeners })
        assertTrue(home.browserVisible())
        main.findViewById<View>(R.id.tv_close_all_tabs).performClick()
        // Closing all tabs does not finish within one idle. The loop polls up to 50 times,
        // sleeping 50 ms and draining the looper each time, which gives it about 2.5 seconds.
        for (i in 1..50) { if (tabs.itemCount == 0) break; Thread.sleep(50); idle() }
        assertEquals(0, tabs.itemCount)
        assertFalse(first.isAdded)
        assertFalse(home.browserVisible())

        // Offline nothing opens; a toast says so.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        search("cat videos")
        // With no active network info the search toasts the no_internet string and opens no tab.
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        assertEquals(0, tabs.itemCount)
    }

    @Test
    fun visitedPagesAreRecordedBookmarkedAndListedInTheDrawer() {
        launchHome()
        val tabs = main.getBrowserTabsAdaptor()
        val repository = main.databaseViewModel.databaseRepository
        val pages = listOf("https://example.com/a", "https://example.com/b")
        // The first page is opened through the search box so that a tab with a WebView exists.
        search(pages[0])
        // WebView's part: each page it loads starts, enters the visited history and finishes.
        val page = tabs.getCurrentWindow()!!.binding.page
        val client = page.webViewClient
        for (url in pages) {
            client.onPageStarted(page, url, null)
            client.doUpdateVisitedHistory(page, url, false)
            client.onPageFinished(page, url)
        }
        idle()
        // Compared as sets, so the order and any repeated history entries are not checked.
        assertEquals(pages.toSet(), repository.getHistory().map { it.url }.toSet())
        // The header box follows the last page that finished loading.
        assertEquals(pages[1], home.binding.edSearchHeader.text.toString())

        // The bookmark button toggles the current page.
        home.binding.ivRate.performClick(); idle()
        assertEquals(listOf(pages[1]), repository.getAllBookmarks().map { it.url })
        home.binding.ivRate.performClick(); idle()
        assertTrue(repository.getAllBookmarks().isEmpty())
        // A third tap bookmarks the page again, leaving one bookmark for the drawer to open.
        home.binding.ivRate.performClick(); idle(1)

        // The left drawer's lists: open a bookmark, remove a history entry, clear both.
        assertEquals(2, list(R.id.rv_history).adapter!!.itemCount)
        // Opening the bookmark adds a second tab and loads the bookmarked URL into it.
        row(R.id.rv_bookmarks, 0).performClick(); idle()
        assertEquals(2, tabs.itemCount)
        assertEquals(pages[1], loadedUrl())
        // The first history row's title is taken as the removed URL, whichever of the two pages it
        // is.
        val removed = row(R.id.rv_history, 0).findViewById<TextView>(R.id.tv_title).text.toString()
        row(R.id.rv_history, 0).findViewById<View>(R.id.iv_remove).performClick(); idle()
        assertEquals(pages.toSet() - removed, repository.getHistory().map { it.url }.toSet())
        main.findViewById<View>(R.id.tv_clear_history).performClick()
        // Both clear buttons are pressed before a single idle(1). Afterwards the repository and
        // both drawer adapters must be empty.
        main.findViewById<View>(R.id.tv_clear_bookmarks).performClick(); idle(1)
        assertTrue(repository.getHistory().isEmpty() && repository.getAllBookmarks().isEmpty())
        assertEquals(0, list(R.id.rv_history).adapter!!.itemCount)
        assertEquals(0, list(R.id.rv_bookmarks).adapter!!.itemCount)
    }
}
