/*
 * Drives the video player and the statuses screen through Robolectric and checks their results on
 * disk, in the Koin-held DatabaseRepository and in the intents each screen starts. Each player
 * case builds its launch Intent with playerIntent from an ItemModel whose type decides whether the
 * save button shows. The statuses case first fills STATUS_DIRECTORY with known files. It grants
 * READ_EXTERNAL_STORAGE by hand and polls until the background load fills the adapter. Rows are
 * only read after titles has measured and laid out the RecyclerView, because an unlaid list has no
 * children to inspect.
 */
package com.example.videodownloader

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.example.videodownloader.data.database.DatabaseRepository
import com.example.videodownloader.data.videoplayer.ItemModel
import com.example.videodownloader.data.videoplayer.STATUS_DIRECTORY
import com.example.videodownloader.data.videoplayer.getPlayerAd
import com.example.videodownloader.data.videoplayer.playerItem
import com.example.videodownloader.data.videoplayer.typeDownloads
import com.example.videodownloader.data.videoplayer.typeWhatsapp
import com.example.videodownloader.main.MyApp
import com.example.videodownloader.ui.activities.VideoPlayerActivity
import com.example.videodownloader.ui.activities.WhatsappActivity
import com.example.videodownloader.ui.adaptors.FilesAdaptor
import com.example.videodownloader.ui.adaptors.FilesAdaptorGrid
import com.example.videodownloader.utils.MySharedPreferences
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The video player and the WhatsApp statuses screen. */
class PlayerAndStatusesTest : AppTest() {

    /**
     * The cast throws if the test application is not MyApp; the tests need MyApp as the Context
     * for the activities and for MySharedPreferences.
     */
    private val app = RuntimeEnvironment.getApplication() as MyApp

    /**
     * The ItemModel goes under the playerItem key, which is the same key the statuses test reads
     * back from the intent a row click starts.
     */
    private fun playerIntent(item: ItemModel) = Intent(app, VideoPlayerActivity::class.java).putExtra(playerItem, item)

    @Test
    fun videoPlayerPlaysWithTitleClosesOnBackAndSavesAStatus() {
        // The file lives in the app's external files directory and holds plain text; the test
        // checks only the path the player is given, never decoding.
        val local = File(app.getExternalFilesDir(null), "local.mp4").apply { writeText("video") }
        // A typeDownloads item is an already-downloaded file, so the save button is expected to
        // stay hidden (checked two lines down).
        val player = launch(playerIntent(ItemModel("Local clip", local.path, typeDownloads)), VideoPlayerActivity::class.java).get()
        assertEquals("Local clip", player.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(View.GONE, player.findViewById<View>(R.id.iv_download).visibility)
        val exo = player.findViewById<PlayerView>(R.id.video_view).player!!
        // The media item's URI must equal Uri.parse of the raw path, so the player is handed the
        // path as is, with no file scheme added.
        assertEquals(Uri.parse(local.path), exo.currentMediaItem!!.localConfiguration!!.uri)
        assertTrue(exo.playWhenReady)
        // The back interstitial has loaded: back shows it and the player closes when it does.
        player.onBackPressed()
        assertFalse(player.isFinishing)
        idle()
        assertTrue(player.isFinishing)

        // mkdirs is needed because the status directory may not exist yet in test storage; without
        // it writing status1.mp4 would fail.
        STATUS_DIRECTORY.mkdirs()
        val status = File(STATUS_DIRECTORY, "status1.mp4").apply { writeText("status video") }
        // The same activity given a typeWhatsapp item shows the save button instead of hiding it.
        val statusPlayer = launch(playerIntent(ItemModel(status.name, status.path, typeWhatsapp)), VideoPlayerActivity::class.java).get()
        val save = statusPlayer.findViewById<View>(R.id.iv_download)
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()
        idle()
        // Saving copies the status into the external files directory under its own name; comparing
        // text proves the bytes were copied, not just a file created.
        val saved = File(app.getExternalFilesDir(null), "status1.mp4")
        assertEquals("status video", saved.readText())
        // single() fails on zero or several rows, so saving must add exactly one completed row,
        // whose filePath is the copy and whose downloadUrl is the source status path.
        val completed = GlobalContext.get().get<DatabaseRepository>().getAllInCompleted().single()
        assertEquals(saved.absolutePath, completed.filePath)
        assertEquals(status.absolutePath, completed.downloadUrl)
    }

    @Test
    fun statusesScreenListsOnlyMp4AfterPermissionAndPlaysSharesDeletes() {
        sameStorageAsOneProcess()
        STATUS_DIRECTORY.mkdirs()
        // Leftovers from earlier tests are removed so the list holds exactly the files written
        // below; listFiles() returns null, and !! throws, if the directory cannot be listed.
        STATUS_DIRECTORY.listFiles()!!.forEach { it.delete() }
        // photo.jpg is written only to prove the screen filters it out and keeps just .mp4 files.
        for (name in listOf("a.mp4", "b.mp4", "photo.jpg")) File(STATUS_DIRECTORY, name).writeText(name)
        MySharedPreferences(app).listLayoutValue = true

        val screen = launch(Intent(app, WhatsappActivity::class.java), WhatsappActivity::class.java).get()
        // Before the permission is granted the allow button shows; after the grant it is expected
        // to be gone.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_allow).visibility)
        // The system grants the permission the screen asked for.
        val request = shadowOf(screen).lastRequestedPermission
        // The screen must have asked for exactly one permission, READ_EXTERNAL_STORAGE.
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Robolectric does not answer the request itself, so the permission is granted on the
        // shadow application and the result callback is called with the screen's own request code.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        val list = screen.findViewById<RecyclerView>(R.id.rv_files)
        // Files load off the main thread, so this polls up to 50 times with 100 ms sleeps, about
        // five seconds, and the assertion below fails if the adapter stays empty.
        for (wait in 1..50) {
            idle()
            if ((list.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(100)
        }
        assertEquals(listOf("a.mp4", "b.mp4"), titles(list))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_allow).visibility)

        // A row click starts the player with name, absolute path and typeWhatsapp, compared by
        // equals against an ItemModel built the same way.
        list.getChildAt(0).performClick()
        idle()
        val play = startedBy(screen)!!.getParcelableExtra<ItemModel>(playerItem)!!
        assertEquals(ItemModel("a.mp4", File(STATUS_DIRECTORY, "a.mp4").absolutePath, typeWhatsapp), play)

        list.getChildAt(0).findViewById<View>(R.id.iv_share).performClick()
        // The started intent is a chooser holding the ACTION_SEND intent under EXTRA_INTENT, whose
        // stream URI must end with the row's file name.
        val share = startedBy(screen)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!.endsWith("/a.mp4"))

        // Delete only opens a confirm dialog; the file and its row go only after Yes is clicked.
        list.getChildAt(1).findViewById<View>(R.id.iv_delete).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        idle()
        assertFalse(File(STATUS_DIRECTORY, "b.mp4").exists())
        assertEquals(listOf("a.mp4"), titles(list))

        // A reload fills a new list: the one shown before stays as it was.
        val shown = screen.whatsappViewModel.allVideos.value!!
        File(STATUS_DIRECTORY, "c.mp4").writeText("c.mp4")
        screen.whatsappViewModel.getVideos(screen) {}
        // Same polling as above, stopping once the two files a.mp4 and c.mp4 are shown.
        for (wait in 1..50) { idle(); if (titles(list).size == 2) break; Thread.sleep(100) }
        assertEquals(listOf("a.mp4", "c.mp4"), titles(list))
        assertEquals(listOf("a.mp4"), shown.map { it.name })
    }

    @Test
    fun adRowsOfTheFileListsHoldTheAdLayout() {
        val screen = launch(Intent(app, WhatsappActivity::class.java), WhatsappActivity::class.java).get()
        // Each adaptor is given one ad item from getPlayerAd and a no-op click callback; the grid
        // adaptor's updateList also takes a Context.
        val lists = listOf(FilesAdaptor(screen, screen.databaseViewModel) { _, _, _ -> }.apply { updateList(arrayListOf(getPlayerAd())) },
            FilesAdaptorGrid(screen, screen.databaseViewModel) { _, _, _ -> }.apply { updateList(screen, arrayListOf(getPlayerAd())) })
        for (adaptor in lists) {
            // A LinearLayoutManager plus an exact 1080 by 4000 measure and layout make the
            // RecyclerView create its first child; without layout getChildAt(0) would be null.
            val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); adapter = adaptor }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            assertNotNull(list.getChildAt(0).findViewById<View>(R.id.layout_native))
        }
    }

    /**
     * Measuring and laying out first makes the list bind its rows after an adapter change; only
     * laid-out children are read, so the 4000-pixel height must fit every row the tests expect.
     */
    private fun titles(list: RecyclerView): List<CharSequence> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text }
    }
}
