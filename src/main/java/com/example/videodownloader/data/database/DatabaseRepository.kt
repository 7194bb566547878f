/*
 * Routes every read and write for the download queue, in-progress and completed downloads, history
 * and bookmarks to the DAO of the local database, and also exposes Firebase Remote Config with ad
 * settings parsed from it. The database handle is fetched in init, before any method can run.
 * Progress writes are merged by download URL, so saving progress for a URL that already has a row
 * updates that row instead of adding another. The app-open ad manager is built at most once per
 * repository, guarded by a flag.
 */
package com.example.videodownloader.data.database

import android.content.Context
import com.example.videodownloader.R
import com.example.videodownloader.ads.AppOpenManager
import com.example.videodownloader.main.MyApp
import com.example.videodownloader.remoteConfiguration.RemoteAdSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import java.io.File

class DatabaseRepository(
    private val context: Context,
    private val remoteData: FirebaseRemoteConfig,
    var app: MyApp
) {
    /**
     * Assigned in init through initializeDbIfNot, so the DAO calls below always find it set.
     */
    private lateinit var localDatabase: MainDatabase
    val firebaseRemoteConfig: FirebaseRemoteConfig
        get() {
            return remoteData
        }

    /**
     * Stays true until the first initAppOpenAd call; later calls then create no further
     * AppOpenManager.
     */
    private var needsAppOpenManager = true
    fun initAppOpenAd() {
        if (needsAppOpenManager) {
            AppOpenManager(this.app)
            needsAppOpenManager = false
        }
    }


    init {
        initializeDbIfNot()
        needsAppOpenManager = true
    }

    val remoteConfig: RemoteAdSettings
        get() {
            // Parsed again with a fresh Gson on every access, so each read reflects the values
            // Remote Config currently holds under the key named by the remote_topic resource.
            val adSettingsString = firebaseRemoteConfig.getString(context.getString(R.string.remote_topic))
            return Gson().fromJson(adSettingsString, RemoteAdSettings::class.java)
        }

    private fun initializeDbIfNot() {
        // Keeps an existing handle if this is ever called again.
        if (!::localDatabase.isInitialized)
            localDatabase = MainDatabase.getInstance(context)
    }

    fun insertItemInQueue(downloadQueue: DownloadQueue) {
        localDatabase.databaseDao().insertItemInQueue(downloadQueue)
    }

    // Updates the progress of an existing entry with the same URL, or inserts a new one
    fun insertItemInProgress(currentItem: ProgressDownloads) {
        // Loads every in-progress row and scans them all without stopping early, so if several
        // rows share the URL the last one found is the one updated.
        val progressItems = getAllInProgress()
        var sameItem: ProgressDownloads? = null
        for (index in 0..<progressItems.size) {
            val item = progressItems[index]
            if (currentItem.downloadUrl == item.downloadUrl) {
                sameItem = item

            }
        }
        // Only size and path are written on a match; other fields of currentItem are not stored.
        // Example: rows for URLs A and B plus an incoming B gives updateProgress(B, size, path),
        // while an incoming C is inserted.
        if (sameItem != null) {
            localDatabase.databaseDao()
                .updateProgress(
                    sameItem.downloadUrl,
                    currentItem.sizeDownloaded,
                    currentItem.path
                )

        } else {
            localDatabase.databaseDao().insertItemInProgress(currentItem)

        }
    }


    fun updateProgress(downloadUrl: String, file: File) {
        // The size is the file's length on disk at the moment of the call, and the path is stored
        // in absolute form.
        localDatabase.databaseDao().updateProgress(downloadUrl, file.length(), file.absolutePath)
    }

    fun updateStatus(id: Int, status: String) {
        localDatabase.databaseDao().updateStatus(id, status)
    }

    fun cancelInProgress(downloadUrl: String) {
        localDatabase.databaseDao().cancelInProgress(downloadUrl)
    }

    fun insertItemInCompleted(item: CompletedDownloads) {
        localDatabase.databaseDao().insertItemInCompleted(item)
    }

    fun deleteFromCompleted(downloadUrl: String) {
        localDatabase.databaseDao().deleteFromCompleted(downloadUrl)
    }

    fun clearDownloadQueue() {
        localDatabase.databaseDao().clearRows()
    }

    fun getDownloadQueue(): ArrayList<DownloadQueue> {
        return localDatabase.databaseDao().getAllQueue()
    }

    fun getAllInProgress(): ArrayList<ProgressDownloads> {
        return localDatabase.databaseDao().getAllProgress()
    }

    fun getProgressItem(url: String): ProgressDownloads? {
        return localDatabase.databaseDao().getProgressItem(url)
    }

    fun getAllInCompleted(): ArrayList<CompletedDownloads> {
        return localDatabase.databaseDao().getAllCompleted()
    }

    fun getHistory(): ArrayList<History> {
        return localDatabase.databaseDao().getHistory()
    }

    fun getAllBookmarks(): ArrayList<Bookmark> {
        return localDatabase.databaseDao().getAllBookmarks()
    }

    fun insertHistory(url: String) {
        localDatabase.databaseDao().insertItemInHistory(History(url = url))
    }

    fun insertBookmarks(url: String) {
        localDatabase.databaseDao().insertItemInBookmarks(Bookmark(url = url))
    }

    fun removeHistory(url: String): Int {
        // Returns the DAO's count unchanged; the view model treats any value above 0 as success.
        return localDatabase.databaseDao().removeFromHistory(url)
    }

    fun deleteBookmark(url: String): Int {
        return localDatabase.databaseDao().deleteBookmark(url)
    }

    fun clearHistory(): Int {
        return localDatabase.databaseDao().clearHistory()
    }

    fun deleteAllBookmarks(): Int {
        return localDatabase.databaseDao().deleteAllBookmarks()
    }
}
