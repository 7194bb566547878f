/*
 * Keeps one shared list of device videos read from the MediaStore external video table.
 * getInstance hands out a single lazily created instance. getVideos refills allVideos in place, so
 * anyone holding that list sees the new contents.
 */
package com.example.videodownloader.data.videoplayer

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore

class FilesRepository {
    val allVideos = ArrayList<PlayerModel>()
    val whatsappVideos = ArrayList<PlayerModel>()

    companion object {
        @Volatile
        private var instance: FilesRepository? = null

        // The volatile field and the second null check inside synchronized stop two threads from
        // each creating an instance.
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: FilesRepository().also { instance = it }
            }
    }

    fun getVideos(context: Context) {
        // Clearing first makes repeated calls replace the list rather than append to it.
        allVideos.clear()
        getMediaStoreVideos(context = context)
    }

    private fun getMediaStoreVideos(context: Context) {
        val collection =
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val projection =
            arrayOf(
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE
            )

        // With no selection or sort order, every row comes back in the provider's default order. A
        // null cursor leaves the list empty.
        val cursor =
            context.contentResolver.query(collection, projection, null, null, null)
        cursor?.let {
            while (it.moveToNext()) {
                // A row with a missing column, or with a null name or path, throws, and the catch
                // skips only that row.
                try {
                    val videoName =
                        it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                    val videoId = it.getLong(it.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                    val videoPath =
                        it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    val size = it.getLong(it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                    // The content URI is the collection URI with the row id appended, so id 42
                    // ends in /42.
                    val videoUri = ContentUris.withAppendedId(collection, videoId)

                    val playModel = PlayerModel(
                        videoName!!,
                        videoPath!!,
                        videoUri.toString(),
                        size
                    )

                    allVideos.add(playModel)
                } catch (_: Exception) {
                }
            }
            it.close()
        }
    }
}
