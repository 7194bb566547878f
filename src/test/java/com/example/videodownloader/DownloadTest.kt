/*
 * Drives downloads end to end, from a browser tab's queue dialog to a finished file. choose clears
 * the queue, adds items, opens the dialog from the tab's download icon and taps a row and
 * Download; that stores a progress row and starts one of three download services. The test then
 * reads the started intent from the application shadow and runs the service by hand through
 * runService. The status of the progress row, set through the repository, is what a running
 * service checks for pause and cancel; a completed row with a file path is its result. The tests
 * cover resuming from a partial file, fragment streams, refusals for the network and for full
 * slots, and cancel or pause on each service.
 */
package com.example.videodownloader

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.videodownloader.browser.DownloaderBrowserWindow
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.data.database.ProgressDownloads
import com.example.videodownloader.download.services.DownloadService1
import com.example.videodownloader.download.getLibraryIntent
import com.example.videodownloader.download.intentDownloads
import com.example.videodownloader.download.services.DownloadService2
import com.example.videodownloader.download.services.DownloadService3
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.dialogs.QueueDialog
import com.example.videodownloader.utils.MySharedPreferences
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The queue dialog of a browser tab starts a download service, which fetches from the stand-in. */
class DownloadTest : WebApiTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var window: DownloaderBrowserWindow
    /**
     * Read through window, so it can only be used after openTab has set it.
     */
    private val repo get() = window.databaseRepository
    private val fb1 = "https://video.xx.fbcdn.net/v/t42/fb100001.mp4"
    private val fb2 = "https://video.xx.fbcdn.net/v/t42/fb100002.mp4"
    private val page = "https://m.facebook.com/story.php?id=1"

    /**
     * Every test begins here; the tab opened for page is found by that URL as its fragment tag.
     */
    private fun openTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onLinkOpened(page)
        idle()
        window = main.supportFragmentManager.findFragmentByTag(page) as DownloaderBrowserWindow
    }

    /**
     * The URL doubles as the thumbnail field, and the defaults match a Facebook 360p find. The
     * services save to a file named from name and quality, such as "Clip one 360p.mp4", which the
     * tests below prepare and check.
     */
    private fun item(url: String, name: String, size: Long, quality: String = "360p",
                     website: String = "https://m.facebook.com/") =
        DownloadQueue(0, url, page, name, "mp4", size, website, quality, url, "00:10")

    /** Queues the items as detection does, opens the tab's queue dialog, taps row `pick` and Download. */
    private fun choose(vararg items: DownloadQueue, pick: Int = 0) {
        // Clearing first keeps rows from earlier calls from shifting the position that pick refers
        // to.
        window.databaseViewModel.clearDownloadQueue()
        items.forEach { window.databaseViewModel.addItemInQueue(it) }
        idle(1)
        window.binding.ivDownload.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as QueueDialog
        val rows = dialog.findViewById<RecyclerView>(R.id.rv_links)
        idle(1)
        rows.findViewHolderForAdapterPosition(pick)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.btnDownload).performClick()
        idle()
    }

    /**
     * Creates the service with the given intent and delivers one start command with start id 1.
     */
    private fun runService(type: Class<out android.app.Service>, intent: Intent) =
        Robolectric.buildService(type, intent).create().startCommand(0, 1)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun chosenItemDownloadsInAFreeServiceResumingWithRange() {
        openTab()
        // The file on disk holds only the first 3000 of the 7000 bytes, so the service must fetch
        // the rest from that offset and append it to match the full bytes.
        val full = URL(fb1).readBytes()
        val file = File(app.getExternalFilesDir(null), "Clip one 360p.mp4")
        file.writeBytes(full.copyOf(3000))

        // Two finds of the same quality are both queued.
        choose(item(fb2, "Clip two", 2500), item(fb1, "Clip one", 7000), pick = 1)
        // Row 1 was picked, which is the 7000-byte Clip one; it is given slot 1 with status
        // statusProgress.
        val row = repo.getProgressItem(fb1)!!
        assertEquals(listOf(1, 7000L, "statusProgress"), listOf(row.currentService, row.totalSize, row.downloadStatus))
        // Starting a download switches the main pager to page 2, the page MainScreenTest reaches
        // with intentProgress.
        assertEquals(2, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        val started = shadowOf(app).nextStartedService
        assertEquals(DownloadService1::class.java.name, started.component!!.className)

        // An item whose URL already has a progress row is refused with a toast.
        choose(item(fb1, "Clip one", 7000))
        assertEquals(app.getString(R.string.item_already_downloading), toast())
        // The same fb2 URL at 240p counts as a new item; slot 1 is taken, so DownloadService2 is
        // started.
        choose(item(fb2, "Clip two", 2500, "240p"))
        assertEquals(DownloadService2::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The fb2 progress row is removed again; only the fb1 service is run.
        repo.cancelInProgress(fb2)

        runService(DownloadService1::class.java, started)
        waitFor { repo.getAllInCompleted().isNotEmpty() }
        // The finished download leaves the progress table, and its one completed row points at the
        // partial file that existed beforehand.
        assertNull(repo.getProgressItem(fb1))
        assertEquals(file.absolutePath, repo.getAllInCompleted().single().filePath)
        assertArrayEquals(full, file.readBytes())

        // Once the URL is completed, a second attempt gets a different refusal message.
        choose(item(fb1, "Clip one", 7000))
        assertEquals(app.getString(R.string.item_already_downloaded), toast())
    }

    @Test
    fun dailymotionFragmentsUntilTheMissingOneAndPauseOrCancelStops() {
        openTab()
        val dm = "https://proxy-01.dailymotion.com/sec/x8sa101/x8sa101_FRAGMENT_mp4_h264_aac_hd.ts"
        choose(item(dm, "Harbour lights", 27_750_000, "720p", "https://www.dailymotion.com/"))
        runService(DownloadService1::class.java, shadowOf(app).nextStartedService)
        waitFor { repo.getAllInCompleted().isNotEmpty() }
        // The expected file is fragments 1 to 3 joined in order; the service must stop at the
        // first fragment that cannot be fetched.
        val stream = (1..3).map { URL(dm.replace("FRAGMENT", "frag($it)")).readBytes() }.reduce { a, b -> a + b }
        assertArrayEquals(stream, File(repo.getAllInCompleted().single().filePath).readBytes())

        // Deleted on the Downloads tab, then downloaded again: it starts from the first fragment.
        val downloads = launch(app.getLibraryIntent().putExtra(intentDownloads, true), MainActivity::class.java).get()
        row(downloads.findViewById(R.id.rv_completed_grid), "Harbour lights").findViewById<View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick(); idle()
        choose(item(dm, "Harbour lights", 27_750_000, "720p", "https://www.dailymotion.com/"))
        runService(DownloadService1::class.java, shadowOf(app).nextStartedService)
        waitFor { repo.getAllInCompleted().isNotEmpty() }
        assertArrayEquals(stream, File(repo.getAllInCompleted().single().filePath).readBytes())

        // Pause, then cancel, are read from the progress row's status while the service runs.
        val file = File(app.getExternalFilesDir(null), "Clip one 360p.mp4")
        // A 1000-byte partial file exists and the status is set to statusPause before the service
        // runs, so the run must stop without adding bytes.
        file.writeBytes(ByteArray(1000))
        choose(item(fb1, "Clip one", 7000))
        val intent = shadowOf(app).nextStartedService
        val id = repo.getProgressItem(fb1)!!.id
        repo.updateStatus(id, "statusPause")
        runService(DownloadService1::class.java, intent)
        waitFor { toast() == app.getString(R.string.downloading_paused) }
        assertEquals(1000L to "statusPause", file.length() to repo.getProgressItem(fb1)!!.downloadStatus)
        // The same intent, run again with statusCancelled, must remove both the progress row and
        // the partial file.
        repo.updateStatus(id, "statusCancelled")
        runService(DownloadService1::class.java, intent)
        waitFor { repo.getProgressItem(fb1) == null }
        assertFalse(file.exists())
    }

    @Test
    fun offlineWifiOnlyAndFullSlotsRefuseLeavingNoProgressRow() {
        openTab()
        // The active network is reported as cellular only, and with the Wi-Fi-only preference on,
        // the first attempt is refused.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val cellular = ShadowNetworkCapabilities.newInstance()
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, cellular)
        MySharedPreferences(app).downloadWithWifi = true
        // Kept so that this same network can be given Wi-Fi capabilities later.
        val network = connectivity.activeNetwork
        choose(item(fb1, "Clip one", 7000))
        assertEquals(app.getString(R.string.no_wifi_found), toast())
        assertNull(shadowOf(app).nextStartedService)
        assertNull(repo.getProgressItem(fb1))

        // The active NetworkInfo is saved and then cleared to act as offline; restoring it below
        // brings the device back online.
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        choose(item(fb1, "Clip one", 7000))
        assertEquals(app.getString(R.string.no_internet), toast())
        assertNull(shadowOf(app).nextStartedService)
        assertNull(repo.getProgressItem(fb1))

        // Back online on Wi-Fi, the same item downloads.
        shadowOf(connectivity).setActiveNetworkInfo(online)
        val wifiOnly = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifiOnly).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(network, wifiOnly)
        choose(item(fb1, "Clip one", 7000))
        runService(DownloadService1::class.java, shadowOf(app).nextStartedService)
        waitFor { repo.getAllInCompleted().isNotEmpty() }

        // Filling slots 1 to 3 directly leaves no free service, so the dialog must refuse and
        // store no row.
        for (slot in 1..3) window.databaseViewModel.addItemInProgress(ProgressDownloads(0, slot, "https://x/$slot",
            page, "busy", "mp4", 1, 0, "https://m.facebook.com/", "360p", "", "", "", "statusProgress"))
        choose(item(fb2, "Clip two", 2500, "240p"))
        assertEquals(app.getString(R.string.maximum_downloads_reached), toast())
        assertNull(repo.getProgressItem(fb2))
    }

    @Test
    fun aCancelOnServiceTwoOrThreeLeavesNoCompletedRowAndNoFile() {
        openTab()
        // Slot 1 is kept busy, so the two items go to services 2 and 3, as the class name checks
        // confirm.
        window.databaseViewModel.addItemInProgress(ProgressDownloads(0, 1, "https://x/1", page, "busy", "mp4", 1, 0,
            "https://m.facebook.com/", "360p", "", "", "", "statusProgress"))
        // Follows the name-and-quality naming the services use for their output file.
        fun file(queued: DownloadQueue) = File(app.getExternalFilesDir(null), "${queued.name} ${queued.quality}.mp4")
        val started = listOf(DownloadService2::class.java to item(fb1, "Clip one", 7000),
                DownloadService3::class.java to item(fb2, "Clip two", 2500, "240p")).map { (service, queued) ->
            file(queued).writeBytes(ByteArray(1000))
            choose(queued)
            val intent = shadowOf(app).nextStartedService
            assertEquals(service.name, intent.component!!.className)
            Triple(service, queued, intent)
        }
        val manager = app.getSystemService(NotificationManager::class.java)
        for ((service, queued, intent) in started) {
            repo.updateStatus(repo.getProgressItem(queued.downloadUrl)!!.id, "statusCancelled")
            runService(service, intent)
            // Waits until the notification posted under id 333 shows the cancelled message; after
            // that, the row and the file must be gone.
            waitFor(1) { shadowOf(manager).getNotification(333)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() ==
                app.getString(R.string.downloading_cancelled) }
            assertNull(repo.getProgressItem(queued.downloadUrl))
            assertFalse(file(queued).exists())
        }
        // What a service does after its cancel has time to happen before the last check.
        repeat(10) { idle(1); Thread.sleep(20) }
        assertEquals(emptyList<Any>(), repo.getAllInCompleted())
    }

    @Test
    fun eachServiceResumesAnEmptyFragmentCountAndEndsWithAShortStream() {
        openTab()
        val dm = "https://proxy-01.dailymotion.com/sec/x8sa101/x8sa101_FRAGMENT_mp4_h264_aac_hd.ts"
        val stream = (1..3).map { URL(dm.replace("FRAGMENT", "frag($it)")).readBytes() }.reduce { a, b -> a + b }
        // setClass forces each of the three services in turn to run the intent, whatever slot the
        // dialog chose.
        for (service in listOf(DownloadService1::class.java, DownloadService2::class.java, DownloadService3::class.java)) {
            // Stopped before its first fragment was counted: both files exist, the count is empty.
            File(app.cacheDir, "Harbour lights.dat").writeBytes(ByteArray(0))
            File(app.getExternalFilesDir(null), "Harbour lights 720p.mp4").writeBytes(ByteArray(0))
            // The second item's recorded size is larger than what the server sends.
            for ((queued, bytes) in listOf(item(dm, "Harbour lights", 27_750_000, "720p", "https://www.dailymotion.com/") to stream,
                    item(fb2, "Clip two", 4000) to URL(fb2).readBytes())) {
                choose(queued)
                runService(service, shadowOf(app).nextStartedService.setClass(app, service))
                waitFor { repo.getAllInCompleted().isNotEmpty() }
                val done = File(repo.getAllInCompleted().single().filePath)
                assertArrayEquals(bytes, done.readBytes())
                // The file and the completed row are both removed so that the next round's waitFor
                // and single() see only that round's result.
                done.delete(); repo.deleteFromCompleted(queued.downloadUrl)
            }
        }
    }

    @Test
    fun aPauseInOneRunOfAServiceLeavesItsOtherRunGoing() {
        openTab()
        val dm = "https://proxy-01.dailymotion.com/sec/x8sa101/x8sa101_FRAGMENT_mp4_h264_aac_hd.ts"
        choose(item(dm, "Harbour lights", 27_750_000, "720p", "https://www.dailymotion.com/"))
        // The Dailymotion intent is held back and later started on the same service instance.
        val second = shadowOf(app).nextStartedService
        File(app.getExternalFilesDir(null), "Clip one 360p.mp4").writeBytes(ByteArray(1000))
        choose(item(fb1, "Clip one", 7000))
        repo.updateStatus(repo.getProgressItem(fb1)!!.id, "statusPause")
        // The fb1 intent, already marked statusPause, is run on DownloadService1 first.
        val service = runService(DownloadService1::class.java, shadowOf(app).nextStartedService.setClass(app, DownloadService1::class.java))
        // The paused run waits for the main thread to show its toast; the second run starts meanwhile.
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds until the main looper has pending work, which marks the
        // paused run posting its toast.
        while (shadowOf(Looper.getMainLooper()).isIdle) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(10) }
        // A second start command, id 2, on the same service object must finish even though the
        // first run paused.
        service.withIntent(second).startCommand(0, 2)
        idle()
        waitFor { repo.getAllInCompleted().any { it.downloadUrl == dm } }
        // The paused item keeps its row and its status.
        assertEquals("statusPause", repo.getProgressItem(fb1)!!.downloadStatus)
    }
}
