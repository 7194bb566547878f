/*
 * Downloads the trending feed from `trendingUrl`, turns each entry in the response's `list` array
 * into a `TrendingModel` and keeps them in memory. The outcome goes to the caller's callback as a
 * boolean plus an optional message, which is null on success. `getPopulatedVideos` returns that
 * same list object, not a copy.
 */
package com.example.videodownloader.data.trending

import android.content.Context
import android.util.Log

import com.example.videodownloader.R
import com.example.videodownloader.utils.simpleVolleyGet

import org.json.JSONException
import org.json.JSONObject

class TrendingRepository(private val context: Context) {
    private val videos: ArrayList<TrendingModel> = ArrayList()
    fun getTrendingVideos(successStatus: (Boolean, String?) -> Unit) {
        Log.e("TrendingVideos", "getTrendingVideos: $trendingUrl")
        // The list is emptied before the request, so until the callback runs the cached list is
        // empty.
        videos.clear()
        simpleVolleyGet(context, trendingUrl) { isFetched, response ->
            if (isFetched) {
                // A response that is not JSON or has no "list" array counts as a failure.
                val jsonArray = try { JSONObject(response).getJSONArray("list") } catch (e: JSONException) {
                    return@simpleVolleyGet successStatus(false, context.getString(R.string.failed_to_get_videos))
                }
                // An empty `list` array is reported as a failure with the "no videos found"
                // message rather than as a success.
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        videos.add(TrendingModel(jsonArray.getJSONObject(i)))
                    }
                    successStatus(true, null)
                } else {
                    successStatus(false, context.getString(R.string.no_videos_found))
                }
            } else {
                // The no-internet message is passed through as is, so callers can tell it apart.
                // Every other failure is reported with the generic "failed to get videos" message.
                if (response == context.getString(R.string.no_internet))
                    successStatus(false, response)
                else
                    successStatus(false, context.getString(R.string.failed_to_get_videos))
            }
        }
    }

    /**
     * Callers hold the live list, so a later `getTrendingVideos` call clears what they see and
     * refills it.
     */
    fun getPopulatedVideos() = videos
}
