/*
 * Scans STATUS_DIRECTORY and keeps each file whose name ends in mp4 as a PlayerModel in one shared
 * list, with one repository per process. getVideos clears and refills that list in place on the
 * calling thread, so callers read allVideos only after it returns.
 */
package com.example.videodownloader.data.whatsapp

import com.example.videodownloader.data.videoplayer.PlayerModel
import com.example.videodownloader.data.videoplayer.STATUS_DIRECTORY
import com.example.videodownloader.utils.getUriPath
import java.io.File

class WhatsappRepository {
    val allVideos = ArrayList<PlayerModel>()

    fun getVideos() {
        allVideos.clear()
        getStatus()
    }

    private fun getStatus() {
        if (STATUS_DIRECTORY.exists()) {
            // listFiles gives null when the directory cannot be read, which leaves the list empty.
            val allFiles: Array<out File>? = STATUS_DIRECTORY.listFiles()
            allVideos.clear()
            if (allFiles != null && allFiles.isNotEmpty()) {
                // File's natural order compares paths, so entries come out sorted by path.
                allFiles.sort()
                for (file in allFiles) {
                    val fileToAdd = PlayerModel(
                        file.name,
                        file.absolutePath,
                        getUriPath(file.absolutePath).toString(),
                        file.length()
                    )

                    // The suffix test is case-sensitive, so a name ending in MP4 is dropped.
                    if (fileToAdd.name.endsWith("mp4")) {
                        allVideos.add(fileToAdd)
                    }
                }
            }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: WhatsappRepository? = null
        fun getInstance(): WhatsappRepository {
            // The volatile read skips the lock once an instance exists, and the second check
            // inside the lock stops two threads from each creating a repository.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: WhatsappRepository().also {
                    INSTANCE = it
                }
            }
        }
    }
}
