/*
 * Defines the Room queries on the five tables: inserts, deletes by URL or of a whole table, two
 * field updates on ProgressDownloads, and full reads. Rows are matched by downloadUrl or url, not
 * by id, except in updateStatus, so each delete or update by URL touches every row with that
 * value.
 */
package com.example.videodownloader.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * Room cannot return an ArrayList from a query, so each list query returns a List and the getter
 * beside it hands an ArrayList to DatabaseRepository.
 */
@Dao
abstract class DatabaseDao {
    @Insert
    abstract fun insertItemInQueue(item: DownloadQueue)

    @Query("DELETE FROM DownloadQueue")
    abstract fun clearRows()

    @Query("SELECT * FROM DownloadQueue")
    abstract fun queryAllQueue(): List<DownloadQueue>
    /**
     * Each call returns a new ArrayList filled from a fresh query.
     */
    fun getAllQueue(): ArrayList<DownloadQueue> = ArrayList(queryAllQueue())

    @Insert
    abstract fun insertItemInProgress(item: ProgressDownloads)

    /**
     * Updates every progress row with this URL; when none matches, nothing changes and no error is
     * raised.
     */
    @Query("UPDATE ProgressDownloads SET sizeDownloaded = :sizeDownloaded, path = :path WHERE downloadUrl = :downloadUrl")
    abstract fun updateProgress(downloadUrl: String, sizeDownloaded: Long, path: String)

    @Query("UPDATE ProgressDownloads SET downloadStatus = :status WHERE id = :id")
    abstract fun updateStatus(id: Int, status: String)

    @Query("DELETE FROM ProgressDownloads WHERE downloadUrl = :downloadUrl")
    abstract fun cancelInProgress(downloadUrl: String)

    @Query("SELECT * FROM ProgressDownloads")
    abstract fun queryAllProgress(): List<ProgressDownloads>
    fun getAllProgress(): ArrayList<ProgressDownloads> = ArrayList(queryAllProgress())

    /**
     * With several rows for one URL, LIMIT 1 returns whichever one SQLite yields first; the result
     * is null when there is none.
     */
    @Query("SELECT * FROM ProgressDownloads WHERE downloadUrl = :downloadUrl LIMIT 1")
    abstract fun getProgressItem(downloadUrl: String): ProgressDownloads?

    @Insert
    abstract fun insertItemInCompleted(item: CompletedDownloads)

    @Query("DELETE FROM CompletedDownloads WHERE downloadUrl = :downloadUrl")
    abstract fun deleteFromCompleted(downloadUrl: String)

    @Query("SELECT * FROM CompletedDownloads")
    abstract fun queryAllCompleted(): List<CompletedDownloads>
    fun getAllCompleted(): ArrayList<CompletedDownloads> = ArrayList(queryAllCompleted())

    @Insert
    abstract fun insertItemInHistory(item: History)

    /**
     * Returns the number of rows deleted, 0 when the URL was not in history.
     */
    @Query("DELETE FROM History WHERE url = :url")
    abstract fun removeFromHistory(url: String): Int

    @Query("DELETE FROM History")
    abstract fun clearHistory(): Int

    @Query("SELECT * FROM History")
    abstract fun queryHistory(): List<History>
    fun getHistory(): ArrayList<History> = ArrayList(queryHistory())

    @Insert
    abstract fun insertItemInBookmarks(item: Bookmark)

    @Query("DELETE FROM Bookmark WHERE url = :url")
    abstract fun deleteBookmark(url: String): Int

    @Query("DELETE FROM Bookmark")
    abstract fun deleteAllBookmarks(): Int

    @Query("SELECT * FROM Bookmark")
    abstract fun queryAllBookmarks(): List<Bookmark>
    fun getAllBookmarks(): ArrayList<Bookmark> = ArrayList(queryAllBookmarks())
}
