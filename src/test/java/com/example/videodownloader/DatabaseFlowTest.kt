/*
 * Exercises the download database through the DatabaseViewModel taken from Koin's global context.
 * Results are read back both from the view model's LiveData values and from its repository. The
 * queued and toProgress helpers build rows the way the app does, so one test can walk an item from
 * the queue into a service slot and then to completed, then toggle a bookmark. The second test
 * checks how free slots are found, and that a repeat progress row for a known URL updates the row
 * rather than adding one.
 */
package com.example.videodownloader

import com.example.videodownloader.data.database.CompletedDownloads
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.data.database.ProgressDownloads
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The download database through DatabaseViewModel as Koin gives it to the app. */
class DatabaseFlowTest : AppTest() {

    /**
     * A getter rather than a stored value, so every access resolves the view model from Koin
     * again.
     */
    private val vm: DatabaseViewModel get() = GlobalContext.get().get()
    private val repo get() = vm.databaseRepository

    /**
     * Every field derives from n, so rows differ in all of them: for n = 1 the size is 1000, the
     * quality "180p" and the duration "0:11".
     */
    private fun queued(n: Int) = DownloadQueue(0, "https://cdn.example.com/v$n.mp4", "https://example.com/p$n",
        "Video $n", "video/mp4", 1000L * n, "https://www.instagram.com", "${n}80p", "", "0:1$n")

    // As QueueDialog moves a queued item into a free service slot.
    private fun toProgress(item: DownloadQueue, slot: Int) = ProgressDownloads(0, slot, item.downloadUrl,
        item.pageUrl, item.name, item.contentType, item.size, 0L, item.website, item.quality, "",
        item.thumbnailUrl, item.duration, "statusProgress")

    @Test
    fun queueProgressCompletedAndBookmarkAreReadBackFromTheDatabase() {
        val vm = vm
        val first = queued(1)
        vm.addItemInQueue(first)
        // The same item is added twice, yet the next assertion expects a single queue row.
        vm.addItemInQueue(first)
        idle()
        assertEquals(listOf(first.downloadUrl), vm.allDownloadQueue.value!!.map { it.downloadUrl })
        assertEquals("Video 1", repo.getDownloadQueue().single().name)

        // With no progress rows the first free slot is 1; once it is filled, the next item is
        // given 2.
        assertEquals(1, vm.getFreeService())
        vm.addItemInProgress(toProgress(first, vm.getFreeService()))
        assertTrue(vm.isItemAlreadyInProgress(first))
        val second = queued(2)
        vm.addItemInQueue(second)
        assertEquals(2, vm.getFreeService())
        vm.addItemInProgress(toProgress(second, vm.getFreeService()))
        assertEquals(listOf(1, 2), repo.getAllInProgress().map { it.currentService })

        // The finished download, as the download service records it.
        vm.addItemInCompleted(CompletedDownloads(0, first.downloadUrl, first.name, first.contentType,
            first.size, first.website, first.quality, "/sdcard/Download/v1.mp4"))
        // The cancel goes straight to the repository, so getAllInProgress is called on the view
        // model to refresh allProgressVideos.
        repo.cancelInProgress(first.downloadUrl)
        vm.getAllInProgress()
        idle()
        assertEquals(listOf(second.downloadUrl), vm.allProgressVideos.value!!.map { it.downloadUrl })
        assertEquals("/sdcard/Download/v1.mp4", vm.allCompletedVideos.value!!.single().filePath)
        assertTrue(vm.isItemAlreadyInCompleted(first))
        // Slot 1 is reported free again while slot 2 is still taken, so the lowest free slot is
        // returned, not the next number.
        assertEquals(1, vm.getFreeService())

        val context = RuntimeEnvironment.getApplication()
        vm.insertBookmark(context, "https://example.com/p1")
        idle()
        assertEquals(listOf("https://example.com/p1"), repo.getAllBookmarks().map { it.url })
        assertEquals(1, vm.allBookmark.value!!.size)
        // A second insertBookmark for the same URL removes it, as the empty results below show:
        // the call toggles.
        vm.insertBookmark(context, "https://example.com/p1")
        idle()
        assertTrue(repo.getAllBookmarks().isEmpty())
        assertTrue(vm.allBookmark.value!!.isEmpty())
        assertFalse(vm.isBookmarkExist("https://example.com/p1"))
    }

    @Test
    fun freeServiceSlotsAndProgressUpdateOrInsert() {
        val vm = vm
        val items = (1..3).map { queued(it) }
        items.forEachIndexed { i, item -> vm.addItemInProgress(toProgress(item, i + 1)) }
        // With all three slots taken, the answer is 0.
        assertEquals(0, vm.getFreeService())
        repo.cancelInProgress(items[1].downloadUrl)
        // Freeing the middle slot makes 2 the answer, so a gap is found.
        assertEquals(2, vm.getFreeService())

        // A second progress row for a known URL updates its size and path only.
        vm.addItemInProgress(toProgress(items[0], 3).copy(sizeDownloaded = 500L, path = "/tmp/v1.part"))
        // Only two rows remain, so the third call for items[0] did not insert; its slot stays 1
        // although the new row asked for 3.
        val rows = repo.getAllInProgress()
        assertEquals(2, rows.size)
        val row = repo.getProgressItem(items[0].downloadUrl)!!
        assertEquals(500L, row.sizeDownloaded)
        assertEquals("/tmp/v1.part", row.path)
        assertEquals(1, row.currentService)

        // A file that is gone reports no bytes downloaded.
        val gone = File(RuntimeEnvironment.getApplication().cacheDir, "gone.mp4")
        // updateProgress takes the size from the given file, which is 0 for a missing file; the
        // path is stored anyway.
        repo.updateProgress(items[0].downloadUrl, gone)
        assertEquals(0L, repo.getProgressItem(items[0].downloadUrl)!!.sizeDownloaded)
        assertEquals(gone.absolutePath, repo.getProgressItem(items[0].downloadUrl)!!.path)
    }
}
