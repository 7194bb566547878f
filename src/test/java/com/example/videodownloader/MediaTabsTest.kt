/*
 * Covers two tabs: the Downloads tab, which lists completed downloads from the database, and the
 * Player tab, which lists media store videos once storage permission is granted. Two top-level
 * helpers are shared with DownloadTest. sameStorageAsOneProcess resets FileProvider's cached roots
 * and moves external storage so the statuses folder lies under it. row lays a RecyclerView out at
 * a fixed size and returns the child with a matching title. FakeMediaStore is registered under
 * MediaStore's authority, so the app's queries and delete requests reach it and the test can read
 * back what was asked.
 */
package com.example.videodownloader

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.example.videodownloader.data.database.CompletedDownloads
import com.example.videodownloader.data.database.DatabaseRepository
import com.example.videodownloader.data.videoplayer.STATUS_DIRECTORY
import com.example.videodownloader.data.videoplayer.ItemModel
import com.example.videodownloader.download.intentDownloads
import com.example.videodownloader.main.MyApp
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.VideoPlayerActivity
import com.example.videodownloader.utils.MySharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Storage as one process sees it: Robolectric gives each test new storage folders, while
 * FileProvider's roots and the statuses folder are kept in statics from the first test that used
 * them. Drops FileProvider's roots and puts external storage where the statuses folder lies.
 */
internal fun sameStorageAsOneProcess() {
    // FileProvider keeps its path roots per authority in the static sCache map; clearing it makes
    // the next share build roots from this test's folders.
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        .let { (it.get(null) as MutableMap<*, *>).clear() }
    // The folder three levels above STATUS_DIRECTORY becomes external storage, so the statuses
    // folder lies inside it.
    ShadowEnvironment.setExternalStorageDirectory(STATUS_DIRECTORY.parentFile!!.parentFile!!.parentFile!!.toPath())
}

/** The shown row of a list or grid with this title. */
internal fun row(list: RecyclerView, title: String): View {
    // A RecyclerView creates children only for rows that fit, so measuring and laying it out at
    // exactly 1080 by 4000 makes room for the few rows these tests use.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    // single throws if no shown row, or more than one, has this title.
    return (0 until list.childCount).map { list.getChildAt(it) }
        .single { it.findViewById<TextView>(R.id.tv_title)?.text == title }
}

/** The Downloads tab and the Player tab. */
class MediaTabsTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication() as MyApp

    @Test
    fun downloadsTabListsPlaysSharesAndDeletesCompletedFiles() {
        sameStorageAsOneProcess()
        val repository = GlobalContext.get().get<DatabaseRepository>()
        val folder = app.getExternalFilesDir(null)!!
        for (name in listOf("first.mp4", "second.mp4")) {
            val file = File(folder, name).apply { writeText(name) }
            // Rows are stored directly through the repository, each pointing at a real file whose
            // text is its own name.
            repository.insertItemInCompleted(CompletedDownloads(downloadUrl = "https://site.example/$name",
                name = name, contentType = "mp4", size = 4, website = "https://site.example/",
                quality = "360p", filePath = file.path))
        }
        val downloadsTab = Intent(app, MainActivity::class.java).putExtra(intentDownloads, true)
        val main = launch(downloadsTab, MainActivity::class.java).get()
        val list = main.findViewById<RecyclerView>(R.id.rv_completed)
        val grid = main.findViewById<RecyclerView>(R.id.rv_completed_grid)
        // The grid is shown first; tapping iv_list switches to the list.
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(View.GONE, list.visibility)
        main.findViewById<View>(R.id.iv_list).performClick()
        idle()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, grid.visibility)
        assertEquals(2, list.adapter!!.itemCount)

        val first = row(list, "first.mp4")
        first.performClick()
        idle()
        val play = startedBy(main)!!
        assertEquals(VideoPlayerActivity::class.java.name, play.component!!.className)
        // The player is started with an ItemModel under "playerItem" that carries the file path.
        assertEquals(File(folder, "first.mp4").path, play.getParcelableExtra<ItemModel>("playerItem")!!.filePath)

        first.findViewById<View>(R.id.iv_share).performClick()
        idle()
        // Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent, with a content
        // URI under the app's FileProvider authority.
        val share = startedBy(main)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.example.videodownloader.provider", uri.authority)
        assertTrue(uri.path!!.endsWith("/first.mp4"))

        row(list, "second.mp4").findViewById<View>(R.id.iv_delete).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        idle()
        // Confirming the delete removes the file, its completed row and the adapter item.
        assertFalse(File(folder, "second.mp4").exists())
        assertEquals(listOf("first.mp4"), repository.getAllInCompleted().map { it.name })
        assertEquals(1, list.adapter!!.itemCount)

        // The list layout chosen above is still used after a relaunch.
        val again = launch(downloadsTab, MainActivity::class.java).get()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.rv_completed).visibility)
    }

    @Test
    fun playerTabAsksPermissionThenListsPlaysSharesAndDeletesMediaStoreVideos() {
        sameStorageAsOneProcess()
        // Registers the fake provider as the media store for this test.
        val store = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val folder = File(android.os.Environment.getExternalStorageDirectory(), "Movies").apply { mkdirs() }
        for ((id, name) in listOf(7L to "clip.mp4", 8L to "other.mp4"))
            // Each row holds name, path, id and size, in the column order that query declares.
            store.videos += arrayOf(name, File(folder, name).apply { writeText(name) }.path, id, 4L)
        MySharedPreferences(app).listLayoutValue = true

        val main = launch(Intent(app, MainActivity::class.java), MainActivity::class.java).get()
        // Position 4 of the tab strip opens the Player tab.
        main.findViewById<RecyclerView>(R.id.rv_tabs).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        idle()
        val allow = main.findViewById<View>(R.id.btn_allow)
        assertEquals(View.VISIBLE, allow.visibility)
        // The system answers the permission request: denied, so the app points to its settings.
        val request = shadowOf(main).lastRequestedPermission
        assertTrue(Manifest.permission.READ_EXTERNAL_STORAGE in request.requestedPermissions)
        // Every requested permission is answered as denied, which must lead to the dialog pointing
        // to settings.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        val settings = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.allow_permission_from_settings),
            settings.findViewById<TextView>(R.id.tv_heading).text)
        settings.findViewById<View>(R.id.btn_no).performClick()

        // With the permission granted, allow is tapped again; the list fills asynchronously, so
        // the loop polls up to 50 times with 100 ms sleeps.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        allow.performClick()
        val list = main.findViewById<RecyclerView>(R.id.rv_files)
        for (wait in 1..50) {
            idle()
            if ((list.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(100)
        }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, allow.visibility)

        row(list, "clip.mp4").performClick()
        idle()
        val play = startedBy(main)!!
        assertEquals(VideoPlayerActivity::class.java.name, play.component!!.className)
        assertEquals(File(folder, "clip.mp4").path, play.getParcelableExtra<ItemModel>("playerItem")!!.filePath)

        row(list, "clip.mp4").findViewById<View>(R.id.iv_share).performClick()
        idle()
        val share = startedBy(main)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.example.videodownloader.provider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

        idle(2)
        row(list, "other.mp4").findViewById<View>(R.id.iv_delete).performClick()
        idle()
        // Android 11+: the system's delete prompt for the video's media store URI, confirmed.
        assertEquals(listOf(Uri.parse("content://media/external/video/media/8")), store.deleteRequests)
        val prompt = shadowOf(main).lastIntentSenderRequest
        // Answering the system prompt with RESULT_OK completes the delete, leaving only clip.mp4.
        shadowOf(main).callOnActivityResult(prompt.requestCode, Activity.RESULT_OK, null)
        idle()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("clip.mp4", row(list, "clip.mp4").findViewById<TextView>(R.id.tv_title).text)
    }

    /** Plays the system's media store: the video rows it holds and its delete request. */
    class FakeMediaStore : ContentProvider() {
        /**
         * All rows returned by every query; the test adds to them before the app reads.
         */
        val videos = ArrayList<Array<Any>>()
        val deleteRequests = ArrayList<Uri>()

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                           selectionArgs: Array<String>?, sortOrder: String?): Cursor {
            val columns = arrayOf(MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE)
            // Projection, selection and sort order are ignored: every query returns all rows under
            // these four columns.
            return MatrixCursor(columns).apply { videos.forEach { addRow(it) } }
        }

        /**
         * Records each URI from the "clip_data" extra of a delete request and returns, under
         * "result", a PendingIntent the app launches as the confirmation prompt.
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            @Suppress("DEPRECATION")
            val uris = extras!!.getParcelable<ClipData>("clip_data")!!
            deleteRequests += (0 until uris.itemCount).map { uris.getItemAt(it).uri }
            val prompt = PendingIntent.getActivity(context, 0, Intent("delete_request"), PendingIntent.FLAG_IMMUTABLE)
            return Bundle().apply { putParcelable("result", prompt) }
        }

        /**
         * The remaining operations do nothing and return null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }
}
