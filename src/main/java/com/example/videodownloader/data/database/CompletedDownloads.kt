package com.example.videodownloader.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.example.videodownloader.download.completedAd

/**
 * A finished download and the file it was saved to.
 */
@Entity
data class CompletedDownloads(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val downloadUrl: String,
    val name: String,
    val contentType: String,
    val size: Long,
    val website: String,
    val quality: String,
    val filePath: String
) {
    /**
     * True for the ad marker row of getDownloadAd.
     */
    fun isNativeAd(): Boolean {
        return downloadUrl == completedAd && name == completedAd && filePath == completedAd
    }
}
