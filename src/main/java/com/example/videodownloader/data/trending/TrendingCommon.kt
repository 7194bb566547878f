/*
 * Defines the JSON keys and request URL for the trending video feed, plus action names and status
 * strings shared by the trending code. Three helpers work on `TrendingModel`. One builds a
 * placeholder ad entry, one copies an item into `TrendingVideoModel` and starts
 * `TrendingPlayerActivity`, and one shares an item's title and URL through the system chooser.
 */
package com.example.videodownloader.data.trending

import android.content.Context
import android.content.Intent

import com.example.videodownloader.R
import com.example.videodownloader.ui.activities.TrendingPlayerActivity

import org.json.JSONObject

const val keyId = "id"
const val keyTitle = "title"
const val keyDescription = "description"
const val keyCategory = "channel.name"
const val keyDuration = "duration"
const val keyViews = "views_total"
const val keyDurationFormatted = "duration_formatted"
const val keyThumbnailUrl = "thumbnail_360_url"
const val keyUrl = "url"
const val keySeparator = "%2C"
const val trendingLimit: Int = 100
/**
 * The field list is joined with `%2C`, a URL-encoded comma. `${1}` interpolates the literal 1, so
 * the request always asks for page 1 of up to 100 of the most recent videos.
 */
const val trendingUrl =
    "https://api.dailymotion.com/videos?" + "fields=embed_url%2C$keyId%2C$keyTitle%2C$keyDescription%2C$keyDuration%2C$keyDurationFormatted%2C$keyThumbnailUrl%2C$keyViews%2C$keyCategory%2C$keyUrl" +
            "&sort=recent&page=${1}&limit=$trendingLimit"
const val addBookmark = "addBookmark"
const val shareTrending = "shareTrending"
const val trendingPlayerItem = "trendingPlayerItem"
const val playTrending = "playTrending"

/**
 * `getTrendingAd` puts this value in the id, title and url of its item, which marks the entry as
 * the ad placeholder.
 */
const val trendingAd = "4524252myUniqueAd15420111"

/**
 * The JSON is built by string interpolation with only the id, title and url keys. `TrendingModel`
 * parses it the same way as an API item, so every other key is absent.
 */
fun getTrendingAd() = TrendingModel(
    JSONObject(
        "{\"$keyId\":\"$trendingAd\",\"$keyTitle\":\"$trendingAd\",\"$keyUrl\":\"$trendingAd\"}"
    )
)

/**
 * The nine fields are copied into `TrendingVideoModel` and sent as an intent extra under
 * `trendingPlayerItem`. `TrendingPlayerActivity` reads the item back under that same key.
 */
fun openTrendingPlayer(trendingModel: TrendingModel, context: Context) {
    val trendingVideoModel = TrendingVideoModel(
        trendingModel.id,
        trendingModel.title,
        trendingModel.description,
        trendingModel.category,
        trendingModel.duration,
        trendingModel.views,
        trendingModel.durationFormatted,
        trendingModel.thumbnailUrl,
        trendingModel.mainUrl
    )
    context.startActivity(Intent(context, TrendingPlayerActivity::class.java).apply {
        putExtra(
            trendingPlayerItem,
            trendingVideoModel
        )
    })
}

/**
 * Any exception from building the intent or starting the chooser is swallowed, so the caller gets
 * no sign that sharing failed.
 */
fun Context.shareTrendingVideo(trendingModel: TrendingModel) {
    try {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, trendingModel.title)
        val content =
            "\n\nHi! Checkout this amazing video:\n\n ${trendingModel.title}\n\n ${trendingModel.mainUrl}"
        shareIntent.putExtra(Intent.EXTRA_TEXT, content)
        startActivity(
            Intent.createChooser(
                shareIntent,
                resources.getString(R.string.share_title)
            )
        )
    } catch (ignored: Exception) {
    }
}

/**
 * These strings are status values, compared by equality wherever they are used.
 */
const val statusRequesting = "statusRequesting"
const val statusSuccess = "statusSuccess"
const val statusError = "statusError"
const val statusSuccessSize1 = "statusSuccessSize1"
const val statusPermissionError = "statusPermissionError"
