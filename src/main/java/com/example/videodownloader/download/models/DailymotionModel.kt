package com.example.videodownloader.download.models

import com.example.videodownloader.data.trending.keyDuration
import com.example.videodownloader.data.trending.keyThumbnailUrl
import com.example.videodownloader.data.trending.keyTitle
import com.example.videodownloader.utils.formatDuration
import org.json.JSONObject

/**
 * One Dailymotion video as its JSON API gives it; a missing key yields a default value.
 */
class DailymotionModel(private val mainObject: JSONObject) {

    val title: String
        get() = if (mainObject.has(keyTitle)) mainObject.getString(keyTitle) else ""

    val thumbnailUrl: String
        get() = if (mainObject.has(keyThumbnailUrl)) mainObject.getString(keyThumbnailUrl) else ""

    val duration: Int
        get() = mainObject.optInt(keyDuration, 0)

    val durationFormatted: String
        get() = formatDuration(duration.toLong())
}
