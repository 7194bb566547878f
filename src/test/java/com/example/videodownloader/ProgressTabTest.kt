/*
 * Checks the Progress tab of MainActivity. It selects the tab, adds two in-progress downloads
 * through the activity's databaseViewModel, then clicks each row's pause, cancel and open-link
 * buttons. After each click it checks the row status in the repository, the adapter's item count,
 * the service that was started and the fragment that was opened. Status is read straight from the
 * repository by service slot, so the checks do not depend on where a row sits in the list.
 */
package com.example.videodownloader

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.videodownloader.browser.DownloaderBrowserWindow
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.data.database.ProgressDownloads
import com.example.videodownloader.download.services.DownloadService1
import com.example.videodownloader.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Progress tab lists downloads in progress and drives them through their rows. */
class ProgressTabTest : AppTest() {

    @Test
    fun rowsRefreshEverySecondAndPauseResumeCancelOpen() {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tab list item at adapter position 2 selects the Progress page; !! fails if that tab
        // row has not been laid out.
        main.findViewById<RecyclerView>(R.id.rv_tabs).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        val list = main.findViewById<RecyclerView>(R.id.rv_progress)
        // With no downloads in progress the empty-state text is shown.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_no_data).visibility)

        val repo = main.databaseViewModel.databaseRepository
        val page = "https://vimeo.com/100000001"
        // Both rows share one page URL and differ by their currentService slot, 1 or 2, which
        // status() below uses to find each row again.
        for (slot in 1..2) main.databaseViewModel.addItemInProgress(ProgressDownloads(0, slot,
            "https://vod-progressive.akamaized.net/100000001/${slot}.mp4", page, "Glacier $slot", "mp4", 3000,
            0, "https://vimeo.com/watch", "360p", "", "", "02:30", "statusProgress"))
        // The count is checked only after two idle(1) steps, matching the once-a-second refresh
        // the test name describes.
        idle(1)
        idle(1)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.visibility)

        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        // single() fails if no row or more than one row has the slot, so each slot must stay
        // unique in the repository.
        fun status(slot: Int) = repo.getAllInProgress().single { it.currentService == slot }.downloadStatus
        row(0).findViewById<View>(R.id.iv_pause).performClick()
        // The new status is read with no idle in between, so pausing writes to the repository
        // during the click itself.
        assertEquals("statusPause", status(1))
        idle(1)
        idle(1)
        // The same button toggles: a second click on a paused row resumes it and starts
        // DownloadService1 for slot 1, passing the item as a DownloadQueue under
        // "currentDownloadItem".
        row(0).findViewById<View>(R.id.iv_pause).performClick()
        assertEquals("statusProgress", status(1))
        val resumed = shadowOf(app).nextStartedService
        assertEquals(DownloadService1::class.java.name, resumed.component!!.className)
        assertEquals("Glacier 1", resumed.getParcelableExtra<DownloadQueue>("currentDownloadItem")!!.name)

        // Cancelling marks the row cancelled and removes it from the list at once, leaving the
        // slot 2 row at position 0.
        row(0).findViewById<View>(R.id.iv_cancel).performClick()
        assertEquals("statusCancelled", status(1))
        assertEquals(1, list.adapter!!.itemCount)

        idle(1)
        // Opening the link switches the ViewPager to page 0 and adds a DownloaderBrowserWindow
        // fragment tagged with the row's page URL.
        row(0).findViewById<View>(R.id.iv_open_link).performClick()
        idle()
        assertEquals(0, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertNotNull(main.supportFragmentManager.findFragmentByTag(page) as DownloaderBrowserWindow)
    }
}
