/*
 * Checks rules the app rests on: where ads go in the completed-downloads grid, how typed text
 * becomes a URL and a site, how Twitter and Instagram JSON become quality and title, what happens
 * when background work throws, how progress percentages are capped, how often the home
 * interstitial shows, and sharing a download whose file is missing. Shared objects such as
 * DatabaseViewModel and FirebaseRemoteConfig come from the Koin GlobalContext. Remote config
 * defaults set in one test change the grid's behaviour for the checks that follow within that
 * test.
 */
package com.example.videodownloader

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.ads.InterstitialAdClass
import com.example.videodownloader.browser.getProbableWebsite
import com.example.videodownloader.browser.getUrlFromText
import com.example.videodownloader.data.database.CompletedDownloads
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.download.getDownloadAd
import com.example.videodownloader.download.intentDownloads
import com.example.videodownloader.download.models.InstagramVideoModel
import com.example.videodownloader.download.models.TwitterModel
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.StartActivity
import com.example.videodownloader.ui.adaptors.CompletedAdaptorGrid
import com.example.videodownloader.ui.fragments.DownloadsFragment
import com.example.videodownloader.utils.defaultThenMain
import com.example.videodownloader.utils.getFormattedPercentage
import com.example.videodownloader.utils.getIntPercent
import com.example.videodownloader.utils.isURL
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The rules and error paths the app rests on. */
class RulesTest : AppTest() {

    /**
     * Only the number changes between rows; the path defaults to a fixed download folder and can
     * be replaced to point at a missing file.
     */
    private fun completed(n: Int, path: String = "/sdcard/Download/v$n.mp4") =
        CompletedDownloads(0, "https://cdn.example.com/v$n.mp4", "Video $n", "video/mp4", 100, "https://vimeo.com/watch", "720p", path)

    @Test
    fun completedGridPlacesDownloadAdsAtTwoAndAroundEverySixth() {
        val context = RuntimeEnvironment.getApplication()
        val grid = CompletedAdaptorGrid(context, GlobalContext.get().get<DatabaseViewModel>()) { _, _, _ -> }
        // Replaces the grid's content and returns the positions whose view type is the
        // grid_ad_holder layout, which is how ad rows are told apart from downloads.
        fun adsAfter(list: ArrayList<CompletedDownloads>): List<Int> {
            grid.updateList(context, list)
            return (0 until grid.itemCount).filter { grid.getItemViewType(it) == R.layout.grid_ad_holder }
        }
        assertEquals(emptyList<Int>(), adsAfter(arrayListOf(completed(1))))
        // With two downloads the ad goes at position 2, after both; one download alone gets no ad.
        assertEquals(listOf(2), adsAfter(arrayListOf(completed(1), completed(2))))
        val twenty = ArrayList((1..20).map { completed(it) })
        // Traced for 20 downloads: 2 items, ad at 2, 4 items, ad at 7, 4 items, ad at 12, 6 items,
        // ad at 19, then the last 4 items, so 20 + 4 = 24 rows.
        assertEquals(listOf(2, 7, 12, 19), adsAfter(twenty))
        assertEquals(24, grid.itemCount)
        // The list passed in still has 20 entries, so updateList does not insert ads into the
        // caller's list.
        assertEquals(20, twenty.size)
        // Ad rows already in the list are dropped before the new ones go in.
        twenty.add(0, getDownloadAd())
        assertEquals(listOf(2, 7, 12, 19), adsAfter(twenty))
        // The remote config turns the slots off.
        GlobalContext.get().get<FirebaseRemoteConfig>()
            .setDefaultsAsync(mapOf("ad_settings" to """{"downloadFragmentNative":{"value":0}}"""))
        assertEquals(emptyList<Int>(), adsAfter(twenty))
        // 20 rows out of 21 entries confirms that the ad row at the head was dropped even with ads
        // off.
        assertEquals(20, grid.itemCount)
    }

    @Test
    fun linksFromTextAndTheirProbableSite() {
        assertEquals("https://m.facebook.com/watch/?v=1", "https://www.facebook.com/watch/?v=1".getUrlFromText())
        assertEquals("http://mobile.twitter.com/u/status/1", "www.twitter.com/u/status/1".getUrlFromText())
        assertEquals("http://example.com/a", "example.com/a".getUrlFromText())
        assertEquals("https://google.com/search?q=cat+videos", "cat videos".getUrlFromText())

        // Matching uses the host, not the query (facebook.com in the query is ignored), is
        // case-insensitive, and falls back to Google; a fixed non-URL key string maps to Whatsapp.
        assertEquals("Vimeo", getProbableWebsite("https://vimeo.com/1?ref=facebook.com").title)
        assertEquals("Instagram", getProbableWebsite("https://WWW.INSTAGRAM.COM/p/x").title)
        assertEquals("Twitter", getProbableWebsite("https://mobile.twitter.com/u").title)
        assertEquals("Whatsapp", getProbableWebsite("Whatsapp Unique 11423").title)
        assertEquals("Google", getProbableWebsite("https://example.org/video").title)

        // A scheme is optional, but text with spaces or a scheme missing its colon is rejected.
        assertTrue(isURL("example.com"))
        assertTrue(isURL("https://example.com/path?q=1"))
        assertFalse(isURL("not a url"))
        assertFalse(isURL("http//broken"))
    }

    @Test
    fun twitterQualityFromHeightAndTitleCuts() {
        // Builds a model from JSON holding only a url, or an empty object when url is null.
        fun quality(url: String?) = TwitterModel(JSONObject().apply { if (url != null) put("url", url) }).quality
        val base = "https://video.twimg.com/ext_tw_video/1/pu/vid"
        // Quality comes from the height in the WxH path segment: 180 gives 144p, while 360, 720
        // and 1080 map to themselves.
        assertEquals("144p", quality("$base/320x180/a.mp4"))
        assertEquals("360p", quality("$base/640x360/a.mp4"))
        assertEquals("720p", quality("$base/1280x720/a.mp4"))
        assertEquals("1080p", quality("$base/1920x1080/a.mp4"))
        // With no size segment, or no url at all, the quality is Unknown Quality.
        assertEquals("Unknown Quality", quality("https://video.twimg.com/a.mp4"))
        assertEquals("Unknown Quality", quality(null))

        val t44 = "x".repeat(44)
        val t45 = "y".repeat(45)
        // A 44-character title is kept whole, while 45 characters are cut to the first 40.
        assertEquals(t44, TwitterModel(JSONObject().put("text", t44)).title)
        assertEquals("y".repeat(40), TwitterModel(JSONObject().put("text", t45)).title)
        // Instagram reads the title from the first caption edge's node text and cuts it by the
        // same 44/40 rule.
        fun instagram(text: String) = InstagramVideoModel(JSONObject("""{"edge_media_to_caption":
            {"edges":[{"node":{"text":"$text"}}]}}""")).title
        assertEquals(t44, instagram(t44))
        assertEquals("y".repeat(40), instagram(t45))
        // JSON with no caption yields a generated title starting with "Instagram ".
        assertTrue(InstagramVideoModel(JSONObject()).title.startsWith("Instagram "))
    }

    @Test
    fun backgroundWorkThatFailsSkipsItsCallbackWithoutCrashing() {
        // The current thread's uncaught-exception handler is swapped so that any crash reaching it
        // is collected instead of ending the run.
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val system = thread.uncaughtExceptionHandler
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try {
            var called = false
            // The background block throws IOException; the main-thread callback must then never
            // run.
            defaultThenMain({ throw IOException("unreadable folder") }) { called = true }
            // Waits about half a second in 25 steps, giving any callback or crash time to arrive.
            repeat(25) { idle(); Thread.sleep(20) }
            // Asserting the pair together reports both the callback flag and the crashes in a
            // single failure message.
            assertEquals(false to emptyList<Throwable>(), called to crashes)
        } finally {
            // The original handler is restored even when an assertion fails, so later tests are
            // not affected.
            thread.uncaughtExceptionHandler = system
        }
    }

    @Test
    fun percentagesNeverReachAHundred() {
        // 512 of 2048 is 25 percent; the expected text uses the same format call, so its decimal
        // separator follows the default locale.
        assertEquals(25, getIntPercent(512, 2048))
        assertEquals("%.2f".format(25.0), getFormattedPercentage(512, 2048))
        // A finished download, 2048 of 2048, is capped at 99 in both forms.
        assertEquals(99, getIntPercent(2048, 2048))
        assertEquals("%.2f".format(99.0), getFormattedPercentage(2048, 2048))
        // 2047 of 2048 is 99.95 percent: the integer form truncates to 99 while the text keeps
        // 99.95.
        assertEquals(99, getIntPercent(2047, 2048))
        assertEquals("%.2f".format(99.95), getFormattedPercentage(2047, 2048))
        // A zero total gives 99 when some bytes have arrived and 0 when none have.
        assertEquals(99, getIntPercent(5, 0))
        assertEquals(0, getIntPercent(0, 0))
    }

    @Test
    fun homeOptionsAdShowsEveryOtherPlay() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // An interstitial is loaded first, so the second play has an ad to show.
        InterstitialAdClass.instance.loadInterstitialAd(activity)
        idle()
        val played = mutableListOf<Int>()
        // The first play runs at once and sets homeOptionsAdShow, so the next play shows the ad
        // first.
        activity.playVideoAfterAd { played += 1 }
        assertEquals(1, played.size)
        assertTrue(activity.sharedPreferences.homeOptionsAdShow)
        // Now the ad comes first; the video plays once it is closed.
        activity.playVideoAfterAd { played += 2 }
        assertEquals(1, played.size)
        idle()
        assertEquals(listOf(1, 2), played)
        assertFalse(activity.sharedPreferences.homeOptionsAdShow)
        // The third play again runs at once and sets the flag back, so ads alternate with plays.
        activity.playVideoAfterAd { played += 3 }
        assertEquals(listOf(1, 2, 3), played)
        assertTrue(activity.sharedPreferences.homeOptionsAdShow)
        idle(2)
    }

    @Test
    fun sharingADownloadWhoseFileIsGoneSaysSoAndOpensNothing() {
        // The file is never created, so the completed row points at a path that does not exist.
        val gone = RuntimeEnvironment.getApplication().cacheDir.resolve("gone.mp4")
        GlobalContext.get().get<DatabaseViewModel>().addItemInCompleted(completed(1, gone.absolutePath))
        // The intentDownloads extra opens MainActivity on its downloads page.
        val main = launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(intentDownloads, true), MainActivity::class.java).get()
        idle()
        val downloads = main.supportFragmentManager.fragments.first { it is DownloadsFragment } as DownloadsFragment
        val grid: RecyclerView = downloads.binding.rvCompletedGrid
        // Emptied so the assertNull below concerns only what the share click starts.
        while (startedBy(main) != null) Unit // the Player tab's permission request
        // Share on the only grid row must start nothing and show the cannot_share_file toast
        // instead.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_share).performClick()
        idle()
        assertNull(startedBy(main))
        assertEquals(main.getString(R.string.cannot_share_file), ShadowToast.getTextOfLatestToast())
    }
}
