/*
 * Wraps one Instagram media JSON object and re-reads it on every property access, with no caching.
 * Absent keys fall back to defaults, and a failed nested caption lookup falls back to a
 * timestamped title.
 */
package com.example.videodownloader.download.models

import com.example.videodownloader.utils.formatDuration
import org.json.JSONObject

class InstagramVideoModel(private val mainObject: JSONObject) {

    private val keyThumbnailUrl = "thumbnail_src"
    private val keyDownloadUrl = "video_url"
    private val keyDuration = "video_duration"

    val thumbnailUrl: String
        get() = getStringIfExists(keyThumbnailUrl)

    val downloadUrl: String
        get() = getStringIfExists(keyDownloadUrl)

    val duration: String
        get() = formatDuration(getLongIfExists(keyDuration))

    /**
     * Fixed label, never read from the JSON.
     */
    val quality: String
        get() = "360p"

    val title: String
        get() {
            // Any absent key, empty edges array or wrong type throws here, giving a title unique
            // to the current millisecond.
            return try {
                val edgeObject = mainObject.getJSONObject("edge_media_to_caption")
                val arrayObject = edgeObject.getJSONArray("edges")
                val textObject = arrayObject.getJSONObject(0).getJSONObject("node")
                var text = textObject.getString("text")
                // Captions of 45 or more characters become their first 40, so a title never
                // exceeds 44 characters.
                if (text.length >= 45) text = text.substring(0, 40)
                text
            } catch (e: Exception) {
                "Instagram ${System.currentTimeMillis()}"
            }
        }

    private fun getStringIfExists(key: String): String {
        return if (mainObject.has(key)) mainObject.getString(key) else ""
    }

    private fun getLongIfExists(key: String): Long {
        // An absent duration reads as 180 before formatting.
        return if (mainObject.has(key)) mainObject.getLong(key) else 180
    }
}
