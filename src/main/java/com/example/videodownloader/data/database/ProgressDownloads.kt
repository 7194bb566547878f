package com.example.videodownloader.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A download that a service is running or has paused; currentService is its slot (1..3).
 */
@Entity
data class ProgressDownloads(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val currentService: Int,
    val downloadUrl: String,
    val pageUrl: String,
    val name: String,
    val contentType: String,
    val totalSize: Long,
    val sizeDownloaded: Long,
    val website: String,
    val quality: String,
    val path: String,
    val thumbnailUrl: String,
    val duration: String,
    val downloadStatus: String
)
