package com.example.videodownloader.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.videodownloader.utils.keyDatabase

/**
 * The app's one download database. Every caller queries it on the main thread, so that is allowed.
 */
@Database(
    entities = [DownloadQueue::class, ProgressDownloads::class, CompletedDownloads::class, History::class, Bookmark::class],
    version = 1,
    exportSchema = false
)
abstract class MainDatabase : RoomDatabase() {
    abstract fun databaseDao(): DatabaseDao

    companion object {
        private var instance: MainDatabase? = null
        private var instanceContext: Context? = null

        /**
         * One database per application: the process has one, so this is built once.
         */
        fun getInstance(context: Context): MainDatabase {
            val appContext = context.applicationContext
            synchronized(this) {
                return instance?.takeIf { instanceContext === appContext }
                    ?: Room.databaseBuilder(appContext, MainDatabase::class.java, keyDatabase)
                        .allowMainThreadQueries().build()
                        .also { instance = it; instanceContext = appContext }
            }
        }
    }
}
