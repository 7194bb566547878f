/*
 * Room row of one URL; deleteBookmark removes every row with that URL.
 */
package com.example.videodownloader.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Bookmark(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val url: String
)
