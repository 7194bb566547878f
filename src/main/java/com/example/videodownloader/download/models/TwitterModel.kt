/*
 * Wraps one Twitter media JSON object, reading each field from it on every access. Absent keys
 * yield an empty string or 0 instead of throwing. A present numeric key that getLong cannot read
 * as a long makes it throw JSONException, which the annotations declare. The derived members build
 * on the same lookups: quality parses the download URL, and isVideo compares the type field.
 */
package com.example.videodownloader.download.models

import com.example.videodownloader.utils.formatDuration
import org.json.JSONException
import org.json.JSONObject

class TwitterModel(private val jsonObject: JSONObject) {

    private val keyBitrate = "bitrate"
    private val keyDuration = "duration"
    private val keyText = "text"
    private val keyType = "type"
    private val keySource = "source"
    private val keySize = "size"
    private val keyThumbnailUrl = "thumb"
    private val keyDownloadUrl = "url"

    @get:Throws(JSONException::class)
    val thumbnailUrl: String
        get() = getStringIfExists(keyThumbnailUrl)

    @get:Throws(JSONException::class)
    val bitrate: Long
        get() = getLongIfExists(keyBitrate)

    @get:Throws(JSONException::class)
    val duration: Long
        get() = getLongIfExists(keyDuration)

    @get:Throws(JSONException::class)
    val durationFormatted: String
        get() = formatDuration(getLongIfExists(keyDuration))

    @get:Throws(JSONException::class)
    val size: Long
        get() = getLongIfExists(keySize)

    @get:Throws(JSONException::class)
    val title: String
        get() {
            val text = getStringIfExists(keyText)
            // Same cut as the Instagram title: 45 or more characters become the first 40, so a
            // title never exceeds 44.
            return if (text.length < 45) text else text.substring(0, 40)
        }

    @get:Throws(JSONException::class)
    val type: String
        get() = getStringIfExists(keyType)

    @get:Throws(JSONException::class)
    val source: String
        get() = getStringIfExists(keySource)

    @get:Throws(JSONException::class)
    val downloadUrl: String
        get() = getStringIfExists(keyDownloadUrl)

    val quality: String
        get() {
            var qualityStr = "Unknown Quality"
            // A URL with fewer than eight pieces, a size piece without "x", or a non-numeric
            // height throws, and quality then stays "Unknown Quality".
            try {
                // The eighth path segment of the URL carries the size as WIDTHxHEIGHT
                val url = getStringIfExists(keyDownloadUrl)
                val pathSegments = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val sizeParts =
                    pathSegments[7].split("x".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Only the height sets the label, e.g. "640x360" gives 360 and so "360p".
                val height = Integer.parseInt(sizeParts[1])
                // Thresholds exclude their upper bound: 360 gives 360p but 400 gives 480p, and 720
                // gives 720p while 900 or more gives 1080p.
                qualityStr = when {
                    height < 200 -> "144p"
                    height < 320 -> "240p"
                    height < 400 -> "360p"
                    height < 640 -> "480p"
                    height < 900 -> "720p"
                    else -> "1080p"
                }
            } catch (e: Exception) {
            }
            return qualityStr
        }

    @Throws(JSONException::class)
    private fun getStringIfExists(key: String): String {
        return if (jsonObject.has(key)) jsonObject.getString(key) else ""
    }

    @Throws(JSONException::class)
    private fun getLongIfExists(key: String): Long {
        // Absent numeric keys read as 0, so callers cannot tell a missing bitrate or size from a
        // real zero.
        return if (jsonObject.has(key)) jsonObject.getLong(key) else 0
    }

    @Throws(JSONException::class)
    fun isVideo(): Boolean {
        // Compares the type field exactly, so an absent type, read as "", is never a video.
        return type == "video"
    }
}
