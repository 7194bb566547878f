/*
 * Checks that visiting pages in the app's browser tabs fills the download queue, site by site.
 * visit opens a tab through MainActivity, finds it by its URL tag and tells the tab's WebView
 * client that the page was visited. loadResource reports a resource request to the same client,
 * and queueOf waits until the rows are both stored and posted to the view model. The single test
 * covers a page visit alone, resource loads, and links copied to the clipboard.
 */
package com.example.videodownloader

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.example.videodownloader.browser.BrowserWebViewClient
import com.example.videodownloader.browser.DownloaderBrowserWindow
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Video detection: the test plays WebView's part for pages opened in the app's browser tabs. */
class DetectionTest : WebApiTest() {

    /**
     * Set at the start of the test, before any helper that reads it runs.
     */
    private lateinit var main: MainActivity

    /** Opens the URL in a new browser tab and reports the visit as WebView does; returns the tab. */
    private fun visit(url: String): DownloaderBrowserWindow {
        main.onLinkOpened(url)
        idle()
        // Each tab fragment is tagged with the URL it was opened for.
        val window = main.supportFragmentManager.findFragmentByTag(url) as DownloaderBrowserWindow
        // The Robolectric shadow returns the client the tab installed on its WebView, so this call
        // acts as the page completing a navigation.
        shadowOf(window.binding.page).webViewClient.doUpdateVisitedHistory(window.binding.page, url, false)
        return window
    }

    private fun queueOf(window: DownloaderBrowserWindow, size: Int): List<DownloadQueue> {
        // The queue is posted to the screen after it is stored: both must hold it.
        waitFor { window.databaseRepository.getDownloadQueue().size == size &&
            window.databaseViewModel.allDownloadQueue.value?.size == size }
        idle()
        // Sorted by size so the assertions can rely on order; for Vimeo that gives 3000, 4500 and
        // 6000.
        return window.databaseRepository.getDownloadQueue().sortedBy { it.size }
    }

    /**
     * Reports one resource URL to the tab's client, as WebView does while a page loads its media.
     */
    private fun loadResource(window: DownloaderBrowserWindow, url: String) =
        (shadowOf(window.binding.page).webViewClient as BrowserWebViewClient).onLoadResource(window.binding.page, url)

    @Test
    fun pagesAndCopiedLinksFillTheQueue() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val vimeo = queueOf(visit("https://vimeo.com/100000001"), 3)
        assertEquals(listOf(3000L, 4500L, 6000L), vimeo.map { it.size })
        assertEquals(listOf("360p", "540p", "720p"), vimeo.map { it.quality })
        assertEquals("Glacier time-lapse", vimeo[0].name)

        // Here the video URL comes from a resource load; once it is queued, the tab's download
        // icon must show its active drawable.
        val facebook = visit("https://m.facebook.com/story.php?id=1")
        loadResource(facebook, "https://video.xx.fbcdn.net/v/t42/fb100001.mp4")
        val fb = queueOf(facebook, 1).single()
        assertEquals("https://video.xx.fbcdn.net/v/t42/fb100001.mp4" to 7000L, fb.downloadUrl to fb.size)
        assertEquals(R.drawable.ic_download_active,
            shadowOf(facebook.binding.ivDownload.drawable).createdFromResId)

        val dailymotion = visit("https://www.dailymotion.com/video/x8sa101/")
        // The resource arrives as frag(2), but the queued URL carries FRAGMENT in its place, so
        // each fragment URL can be built from it again.
        loadResource(dailymotion, "https://proxy-01.dailymotion.com/sec/x8sa101/x8sa101_frag(2)_mp4_h264_aac_hd.ts")
        val dm = queueOf(dailymotion, 1).single()
        assertEquals("https://proxy-01.dailymotion.com/sec/x8sa101/x8sa101_FRAGMENT_mp4_h264_aac_hd.ts", dm.downloadUrl)
        assertEquals("720p" to "Harbour lights at dusk", dm.quality to dm.name)

        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val instagram = visit("https://www.instagram.com/")
        // On Instagram the copied post link, not the visited page, leads to the queued video.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/CsTaB001/"))
        val post = queueOf(instagram, 1).single()
        assertEquals("https://scontent.cdninstagram.com/v/t50/CsTaB001.mp4" to 5000L, post.downloadUrl to post.size)

        val twitter = visit("https://mobile.twitter.com/home")
        // The tweet link carries a query string; three variants are expected, ordered 144p to 720p
        // by size.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://twitter.com/launches/status/1790000000000000001?s=20"))
        val tweet = queueOf(twitter, 3)
        assertEquals(listOf(2048L, 4096L, 8192L), tweet.map { it.size })
        assertEquals(listOf("144p", "360p", "720p"), tweet.map { it.quality })
    }
}
