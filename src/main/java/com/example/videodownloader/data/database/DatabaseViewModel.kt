/*
 * Keeps one MutableLiveData per list: download queue, in progress, completed, history and
 * bookmarks. Each list is refreshed by loading the whole table from the repository and posting it,
 * mostly right after a write. Duplicate and existence checks load the full list and scan it in
 * memory. History and bookmark deletions pick a success or failure toast from the affected row
 * count. New downloads are given the lowest of three service numbers not held by any in-progress
 * row.
 */
package com.example.videodownloader.data.database

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.videodownloader.R
import com.example.videodownloader.utils.showToast

class DatabaseViewModel(var databaseRepository: DatabaseRepository) : ViewModel() {
    var allDownloadQueue = MutableLiveData<ArrayList<DownloadQueue>>()
    var allProgressVideos = MutableLiveData<ArrayList<ProgressDownloads>>()
    var allCompletedVideos = MutableLiveData<ArrayList<CompletedDownloads>>()
    var allHistory = MutableLiveData<ArrayList<History>>()
    var allBookmark = MutableLiveData<ArrayList<Bookmark>>()
    /**
     * Count from the previous getAllInProgress call, starting at 0; the first call with a
     * non-empty list therefore also reloads the completed list.
     */
    private var progressSize = 0

    fun getDownloadQueue() {
        // postValue lets these loaders run off the main thread; observers receive the latest
        // posted list.
        allDownloadQueue.postValue(databaseRepository.getDownloadQueue())
    }

    fun getAllInProgress() {
        val inProgressItems = databaseRepository.getAllInProgress()
        // Any change in the count, up or down, also reposts the completed list.
        if (progressSize != inProgressItems.size) {
            getAllCompletedDownloads()
        }
        progressSize = inProgressItems.size
        allProgressVideos.postValue(inProgressItems)
    }

    fun getAllCompletedDownloads() {
        allCompletedVideos.postValue(databaseRepository.getAllInCompleted())
    }

    private fun isItemAlreadyInQueue(downloadQueue: DownloadQueue): Boolean {
        val items = databaseRepository.getDownloadQueue()
        for (item in items) {
            // A duplicate needs both the same URL and the same quality, so one URL can be queued
            // once per quality; the progress and completed checks below compare only the URL.
            if (item.downloadUrl == downloadQueue.downloadUrl && item.quality == downloadQueue.quality) {
                return true
            }
        }
        return false
    }

    fun isItemAlreadyInProgress(downloadQueue: DownloadQueue): Boolean {
        val items = databaseRepository.getAllInProgress()
        for (item in items) {
            if (item.downloadUrl == downloadQueue.downloadUrl) {
                return true
            }
        }
        return false
    }

    fun isItemAlreadyInCompleted(downloadQueue: DownloadQueue): Boolean {
        val items = databaseRepository.getAllInCompleted()
        for (item in items) {
            if (item.downloadUrl == downloadQueue.downloadUrl) {
                return true
            }
        }
        return false
    }

    fun addItemInQueue(queue: DownloadQueue) {
        // On a duplicate nothing is written and the queue LiveData is not reposted.
        if (!isItemAlreadyInQueue(queue)) {
            databaseRepository.insertItemInQueue(queue)
            getDownloadQueue()
        }
    }


    fun cancelInProgress(downloadUrl: String) {
        databaseRepository.cancelInProgress(downloadUrl)
    }

    fun updatePauseStatus(id: Int, status: String) {
        databaseRepository.updateStatus(id, status)
    }

    fun addItemInProgress(item: ProgressDownloads) {
        // Does not repost allProgressVideos; observers see the change only on the next
        // getAllInProgress call.
        databaseRepository.insertItemInProgress(item)
    }

    fun addItemInCompleted(item: CompletedDownloads) {
        databaseRepository.insertItemInCompleted(item)
        getAllCompletedDownloads()
    }

    fun deleteFromCompleted(downloadUrl: String) {
        databaseRepository.deleteFromCompleted(downloadUrl)
        getAllCompletedDownloads()
    }

    fun clearDownloadQueue() {
        databaseRepository.clearDownloadQueue()
        getDownloadQueue()
    }

    fun downloadQueueIsEmpty(): Boolean {
        return databaseRepository.getDownloadQueue().isEmpty()
    }

    fun getHistory() {
        allHistory.postValue(databaseRepository.getHistory())
    }

    fun getAllBookmarks() {
        allBookmark.postValue(databaseRepository.getAllBookmarks())
    }

    fun insertHistory(url: String) {
        databaseRepository.insertHistory(url)
        getHistory()
    }

    // Toggles the bookmark: removes it if present, otherwise adds it
    fun insertBookmark(context: Context, url: String) {
        // When the bookmark exists, the delete path shows its own toast and reloads the bookmarks.
        if (isBookmarkExist(url)) {
            deleteBookmark(context,url)
        } else {
            databaseRepository.insertBookmarks(url)
            getAllBookmarks()
            showToast(context, R.string.bookmark_added_successfully)
        }
    }

    fun isBookmarkExist(url: String): Boolean {
        val items = databaseRepository.getAllBookmarks()
        for (index in 0..<items.size)
            // Exact string match, so URLs that differ in any character count as different
            // bookmarks.
            if (items[index].url == url)
                return true;
        return false
    }

    fun removeHistory(context: Context, url: String) {
        // A count of 0 leaves allHistory unposted and shows only the failure toast.
        if (databaseRepository.removeHistory(url) > 0) {
            showToast(context, R.string.history_removed_successfully)
            getHistory()
        } else {
            showToast(context, R.string.could_not_remove_history)
        }
    }

    fun clearHistory(context: Context) {
        // Clearing an already empty history deletes 0 rows, so the failure toast appears.
        if (databaseRepository.clearHistory() > 0) {
            showToast(context, R.string.history_cleared_successfully)
            getHistory()
        } else {
            showToast(context, R.string.could_not_clear_history)
        }
    }

    fun deleteBookmark(context: Context, url: String) {
        if (databaseRepository.deleteBookmark(url) > 0) {
            showToast(context, R.string.bookmark_deleted_successfully)
            getAllBookmarks()
        } else{
            showToast(context, R.string.could_not_delete_bookmark)
        }
    }

    fun deleteAllBookmarks(context: Context) {
        // As with clearHistory, an empty bookmark table yields the failure toast.
        if (databaseRepository.deleteAllBookmarks() > 0) {
            showToast(context, R.string.bookmarks_deleted_successfully)
            getAllBookmarks()
        } else{
            showToast(context, R.string.could_not_delete_bookmarks)
        }
    }

    fun isHistoryEmpty(): Boolean {
        return databaseRepository.getHistory().isEmpty()
    }

    fun isBookmarksEmpty(): Boolean {
        return databaseRepository.getAllBookmarks().isEmpty()
    }

    // Returns the first service slot (1..3) not used by any download in progress, or 0 if none is free
    fun getFreeService(): Int {
        // Example: rows using services 1 and 3 make slot 1 busy and slot 2 free, so 2 is returned;
        // rows using all of 1, 2 and 3 leave id at 0.
        var id = 0
        val items = databaseRepository.getAllInProgress()
        if (checkService(items, 1))
            id = 1
        else if (checkService(items, 2))
            id = 2
        else if (checkService(items, 3))
            id = 3
        return id
    }

    // True when no item in progress uses the given service slot
    private fun checkService(items: ArrayList<ProgressDownloads>, slot: Int): Boolean {
        var isFree = true
        // Every item is checked even after a match; the result is false if at least one item uses
        // the slot, and true for an empty list.
        for (item in items) {
            if (item.currentService == slot)
                isFree = false
        }
        return isFree
    }

}
