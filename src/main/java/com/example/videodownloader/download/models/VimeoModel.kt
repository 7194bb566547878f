/*
 * Combines two JSON objects into one Vimeo video view. detailObject supplies the id, title,
 * duration, share URL and thumbnails, while videoObject supplies the download URL and quality.
 * Each getter re-reads its object, and absent keys give "" or 0.
 */
package com.example.videodownloader.download.models

import com.example.videodownloader.utils.detectFromWebTag
import com.example.videodownloader.utils.formatDuration
import com.example.videodownloader.utils.showLogMessage
import org.json.JSONObject

class VimeoModel(private val videoObject: JSONObject, private val detailObject: JSONObject) {

    private val keyId = "id"
    private val keyTitle = "title"
    private val keyDuration = "duration"
    private val keyShareUrl = "share_url"
    private val keyThumbnail = "thumbs"
    private val key640Thumb = "640"
    private val keyDownloadUrl = "url"
    private val keyQuality = "quality"

    val id: Long
        get() = getLongIfExists(keyId, detailObject)

    val title: String
        get() = getStringIfExists(keyTitle, detailObject)


    val quality: String
        get() = getStringIfExists(keyQuality, videoObject)

    private val shareUrl: String
        get() = getStringIfExists(keyShareUrl, detailObject)

    val downloadUrl: String
        get() = getStringIfExists(keyDownloadUrl, videoObject)

    val thumbnailUrl: String
        get() {
            return try {
                // getJSONObject throws when "thumbs" is absent or not an object, which sends
                // control to the fallback; an absent "640" key inside it just gives "".
                val thumbnailObject = detailObject.getJSONObject(keyThumbnail)
                getStringIfExists(key640Thumb, thumbnailObject)
            } catch (e: Exception) {
                showLogMessage(detectFromWebTag, "Vimeo thumbnail error $e")
                // On failure the thumbnail falls back to the video's own download URL rather than
                // an empty string.
                getStringIfExists(keyDownloadUrl, videoObject)
            }
        }

    val duration: Long
        get() = getLongIfExists(keyDuration, detailObject)

    val durationFormatted: String
        get() = formatDuration(getLongIfExists(keyDuration, detailObject))

    private fun getStringIfExists(key: String, jsonObject: JSONObject): String {
        return if (jsonObject.has(key)) jsonObject.getString(key) else ""
    }

    private fun getLongIfExists(key: String, jsonObject: JSONObject): Long {
        // An absent id or duration reads as 0.
        return if (jsonObject.has(key)) jsonObject.getLong(key) else 0
    }
}
