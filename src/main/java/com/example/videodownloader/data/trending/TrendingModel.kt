package com.example.videodownloader.data.trending

import org.json.JSONObject

/**
 * One video of the Dailymotion videos list, read by the key constants of TrendingCommon.kt; a
 * missing key yields "" or 0.
 */
class TrendingModel(private val mainObject: JSONObject) {

    val id: String
        get() = getStringIfExists(keyId)

    val title: String
        get() = getStringIfExists(keyTitle)

    val description: String
        get() = getStringIfExists(keyDescription)

    val category: String
        get() = getStringIfExists(keyCategory)

    val duration: Int
        get() = mainObject.optInt(keyDuration, 0)

    val views: Int
        get() = mainObject.optInt(keyViews, 0)

    val durationFormatted: String
        get() = getStringIfExists(keyDurationFormatted)

    val thumbnailUrl: String
        get() = getStringIfExists(keyThumbnailUrl)

    val mainUrl: String
        get() = getStringIfExists(keyUrl)

    /**
     * The ad placeholder of getTrendingAd carries the trendingAd marker as its id.
     */
    val isNativeAd: Boolean
        get() = id == trendingAd

    private fun getStringIfExists(key: String): String {
        return if (mainObject.has(key)) mainObject.getString(key) else ""
    }
}
