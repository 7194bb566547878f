/*
 * Watches a WebView's navigation and resource loads to find video streams on the current site and
 * adds them to the download queue held by DatabaseViewModel. Each navigation reported to
 * doUpdateVisitedHistory resets the detection state: it clears the queue and the pending
 * candidates, cancels running jobs and refreshes selectedSite. For Vimeo pages it then fetches a
 * JSON config and probes each progressive file's size. On the other supported sites,
 * onLoadResource filters resource URLs by keyword and hands them to searchNewVideo, which checks
 * one candidate at a time by reading its response headers and queues later candidates in
 * reserveItems until the current check ends.
 */
package com.example.videodownloader.browser

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.data.models.LoadingQueue
import com.example.videodownloader.data.models.SiteModel
import com.example.videodownloader.data.trending.TrendingVideoModel
import com.example.videodownloader.download.models.DailymotionModel
import com.example.videodownloader.download.models.VimeoModel
import com.example.videodownloader.utils.TAG
import com.example.videodownloader.utils.defaultThenMain
import com.example.videodownloader.utils.detectFromWebTag
import com.example.videodownloader.utils.formatDuration
import com.example.videodownloader.utils.showLogMessage
import com.example.videodownloader.utils.simpleVolleyGet
import com.example.videodownloader.utils.typeMp4
import kotlinx.coroutines.Job
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.Locale
import kotlin.jvm.internal.Ref

class BrowserWebViewClient(
    private val progressView: ProgressBar,
    val databaseViewModel: DatabaseViewModel,
    private val context: Context,
    var selectedSite: SiteModel,
    private val currentFragment: Fragment,
    val trendingVideoModel: TrendingVideoModel? = null,
) : WebViewClient() {
    /**
     * Lookup chain started by searchNewVideo; cancelled on every navigation so a result from the
     * previous page is not added after the queue was cleared.
     */
    private var currentJob: Job? = null
    /**
     * Size probe for a Vimeo file; it is reassigned for each progressive entry and cancelled on
     * navigation together with currentJob.
     */
    private var vimeoSizeJob: Job? = null

    /**
     * True while a header lookup is running. onLoadResource reads it to choose between starting a
     * lookup and reserving the URL, and the lookup's follow-up block resets it once reserveItems
     * is empty.
     */
    private var detectionStatus = false

    /**
     * Case-insensitive substrings that mark a loaded resource as a possible video. A URL that
     * matches several of them, such as one containing both "embed" and "mp4", is handled once per
     * match.
     */
    private val videoUrlKeywords = arrayOf("mp4", "videoInfo", "embed", "googleusercontent")
    /**
     * First-in, first-out backlog of candidates that arrive while a lookup runs; it is drained one
     * item at a time by searchNewVideo's follow-up block.
     */
    private val reserveItems: ArrayList<LoadingQueue> = ArrayList()

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The bar stays visible from page start until onPageFinished hides it.
        progressView.visibility = View.VISIBLE
        showDetectLog("Page started ... URL is -> $url")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressView.visibility = View.GONE
        showDetectLog("Page finished ..." + url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)

        showDetectLog("Previous detection cancel , clearing rows and starting new search")

        var finalUrl: String = url!!

        if (finalUrl.mightBeFacebook() && finalUrl.contains("www")) {
            finalUrl = finalUrl.replace("www", "m")
        }

        Timber.tag(TAG).e("doUpdateVisitedHistory: urL is -> $finalUrl")

        // The reset runs before updateSelectedSite, so nothing found on the old page survives into
        // the new one.
        databaseViewModel.clearDownloadQueue()
        reserveItems.clear()

        detectionStatus = false

        currentJob?.cancel()
        vimeoSizeJob?.cancel()

        // This must run before the Vimeo check below, because that check reads the selectedSite
        // this call may replace.
        updateSelectedSite(finalUrl)

        if (view != null) {
            if (selectedSite.isVimeoSite) {
                val vimeoId = getVimeoId(finalUrl)
                if (vimeoId != null) {
                    showDetectLog("vimeo id $vimeoId")
                    // The config URL is the base, then the numeric id, then the config suffix.
                    // Each entry of request.files.progressive becomes one VimeoModel.
                    simpleVolleyGet(context, "$vimeoBaseUrl$vimeoId$vimeoConfig") { status, response ->
                        if (status) {
                            showDetectLog("Vimeo api success $response")
                            try {
                                val vimeoObj = JSONObject(
                                    response
                                )
                                val progressiveArray =
                                    vimeoObj.getJSONObject("request").getJSONObject("files").getJSONArray("progressive")
                                val videoObj = vimeoObj.getJSONObject("video")
                                for (i in 0 until progressiveArray.length()) {
                                    val objectItem = progressiveArray.getJSONObject(i)
                                    val vimeo = VimeoModel(
                                        objectItem, videoObj
                                    )
                                    // A mutable holder shared by the background probe and the
                                    // follow-up callback. It starts at 0, so a failed probe leaves
                                    // the callback seeing a size of 0.
                                    val size = Ref.LongRef()
                                    vimeoSizeJob = defaultThenMain({
                                        try {
                                            val ucon: URLConnection =
                                                URL(vimeo.downloadUrl).openConnection()
                                            // Only the Content-Length header is used;
                                            // contentLength is -1 when the server does not send
                                            // it.
                                            size.element = ucon.contentLength.toLong()
                                            (ucon as? HttpURLConnection)?.disconnect()
                                            showDetectLog("vimeo size " + size.element)
                                        } catch (e: Exception) {
                                            showDetectLog("vimeo size error $e")
                                        }
                                    }, vimeoSizeResult(size, vimeo, finalUrl, this))
                                }
                            } catch (e: Exception) {
                                showDetectLog("Vimeo parse fail $e")
                            }
                        } else {
                            showDetectLog("Vimeo api fail $response")
                        }
                    }
                } else showDetectLog("vimeo id not found")
            }
        }
    }

    private fun getVimeoId(finalUrl: String): String? {
        return if (finalUrl.contains("com/")) {
            val afterCom = finalUrl.substring(finalUrl.indexOf("com/") + 4)
            if (finalUrl.contains("?"))
                afterCom.substring(0, afterCom.indexOf("?"))
            else if (Character.isDigit(finalUrl.last()))
                afterCom
            else null
        } else null
    }

    /**
     * Runs for every sub-resource the page loads, but only on the five listed site types; for
     * every other site, detection happens only through the Vimeo path.
     */
    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)

        if (view != null) {
            val page = view.url
            val title = view.title

            if (selectedSite.isDailyMotionSite || selectedSite.isFacebookSite || selectedSite.isInstagramSite || selectedSite.isChingariSite || selectedSite.isLikeeSite) {
                if (url == null) return
                showDetectLog("Url not null , checking ..." + page + " , " + title + " , " + url)

                // Captures the resource URL, the page title, the site URL and the page URL at load
                // time. The lookup may run after the page has changed, so it must not read these
                // later.
                val loadingQueue = LoadingQueue(url, title, selectedSite.url, page)

                showLogMessage("TESTING", "loading url: $url")

                for (keyword in videoUrlKeywords) {
                    if (url.contains(keyword, true)) {
                        showDetectLog("Url might be Video ...")

                        if (!detectionStatus) {
                            showDetectLog("Searching First Time ...")

                            searchNewVideo(loadingQueue)
                        } else {
                            showDetectLog("Already Searching , Reserving ...")
                            reserveItems.add(loadingQueue)
                        }
                    }
                }
            }
        }
    }

    /**
     * Defers to WebViewClient, so the WebView keeps loading links itself.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        return super.shouldOverrideUrlLoading(view, request)
    }


    /**
     * Defers to WebViewClient, so requests go to the network unchanged.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
    }

    /**
     * Opens a connection to the candidate URL, reads only its headers, and decides from the
     * content type and the page which site branch turns it into a DownloadQueue row. Sets
     * detectionStatus first so that concurrent onLoadResource calls reserve their URLs instead of
     * starting parallel lookups.
     */
    private fun searchNewVideo(loadingItem: LoadingQueue) {
        showDetectLog("New Search ${loadingItem.loadingUrl}")
        detectionStatus = true

        currentJob = defaultThenMain({

            var linkLocation: String?

            val ucon: URLConnection? = try {
                val url = URL(loadingItem.loadingUrl)
                val connection = url.openConnection()
                // An IOException here yields null, and that candidate is skipped with only a log
                // line; the follow-up block still runs.
                connection.connect()
                connection
            } catch (e: IOException) {
                showDetectLog("Finding uCon Error $e")
                e.printStackTrace()
                null
            }

            if (ucon != null) {
                val contentType: String? = ucon.getHeaderField("content-type")
                linkLocation = ucon.getHeaderField("Location")
                val contentLength = ucon.getHeaderField("content-length")
                // Only the headers are read, so the connection is closed here.
                (ucon as? HttpURLConnection)?.disconnect()

                showDetectLog("Content type -> $contentType")
                showDetectLog("linkLocation -> $linkLocation")

                if (linkLocation == null) {
                    showDetectLog("Link Location Not Found , trying Again")
                    // Without a Location header, the connection's own URL is used as the media
                    // link.
                    linkLocation = ucon.url.toString()
                } else showDetectLog("Link Location Found")

                if (contentType != null) {
                    // getVideoType compares the type without parameters such as "; codecs=...".
                    val cont = contentType.lowercase(Locale.getDefault())
                    if (cont.contains("video") || cont.contains("audio")) {
                        if (linkLocation != null) {
                            val page = loadingItem.page
                            if (page != null) {

                                val videoType = getVideoType(cont)

                                // Dailymotion is chosen by the resource URL, while the branches
                                // below are chosen by selectedSite or the page URL.
                                if (getProbableWebsite(loadingItem.loadingUrl) == getPlatformDailymotion()) {

                                    showDetectLog("Video Location Found $linkLocation")

                                    // Collapses a numbered fragment marker into a placeholder, for
                                    // example ".../frag(12)/video_mp4_h264_aac_hq.ts" becomes
                                    // ".../FRAGMENT/video_mp4_h264_aac_hq.ts", so every segment of
                                    // one stream maps to the same link.
                                    var downloadUrl = linkLocation.replace("(frag\\()+(\\d+)+(\\))".toRegex(), "FRAGMENT")
                                    showDetectLog("Download Link Found $downloadUrl")


                                    val quality = getDailymotionQuality(downloadUrl)

                                    // Builds the metadata URL from the page URL: the first 27
                                    // characters, then "/json", then the rest without its final
                                    // character.
                                    val part1 = page.substring(0, 27)
                                    val part2 = page.substring(27, page.length - 1)
                                    val jsonUrl = "$part1/json$part2"

                                    // Only transport-stream segments are queued from Dailymotion;
                                    // other media types from that site are ignored.
                                    if (downloadUrl.endsWith(".ts")) {
                                        try {
                                            searchDailymotionVideo(
                                                jsonUrl,
                                                dailymotionFoundCallback(
                                                    this,
                                                    quality, downloadUrl, loadingItem, videoType
                                                )
                                            ) {
                                                // Without API details, fall back to trending data or estimated values
                                                val randomDuration = (150..500).random()
                                                // Title, thumbnail and duration come from
                                                // trendingVideoModel when one was passed in.
                                                // Otherwise the site title plus a millisecond
                                                // timestamp, the stream link and a random duration
                                                // of 150 to 500 seconds are used.
                                                val title = trendingVideoModel?.title
                                                    ?: (selectedSite.title + " " + System.currentTimeMillis())
                                                val thumbnail = trendingVideoModel?.thumbnailUrl ?: downloadUrl
                                                val duration = trendingVideoModel?.duration ?: randomDuration
                                                val durationFormatted =
                                                    trendingVideoModel?.durationFormatted ?: formatDuration(randomDuration.toLong())
                                                databaseViewModel.addItemInQueue(
                                                    DownloadQueue(
                                                        downloadUrl = downloadUrl,
                                                        pageUrl = page,
                                                        name = title,
                                                        contentType = videoType,
                                                        size = getVideoSize(quality, duration),
                                                        website = dailymotionWebsite,
                                                        quality = quality,
                                                        thumbnailUrl = thumbnail,
                                                        duration = durationFormatted,
                                                    )
                                                )
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                } else if (selectedSite.isFacebookSite || selectedSite.isLikeeSite || selectedSite.isChingariSite) {
                                    // The queue is cleared first, so these sites list only the
                                    // most recently detected stream. If content-length is absent,
                                    // the !! throws inside this try, no row is added and the error
                                    // is logged.
                                    try {
                                        databaseViewModel.clearDownloadQueue()
                                        databaseViewModel.addItemInQueue(
                                            DownloadQueue(
                                                downloadUrl = linkLocation,
                                                pageUrl = page,
                                                name = selectedSite.title + " " + System.currentTimeMillis(),
                                                contentType = videoType,
                                                size = contentLength!!.toLong(),
                                                website = selectedSite.url,
                                                quality = "360p",
                                                thumbnailUrl = linkLocation,
                                                duration = "Unknown",
                                            )
                                        )
                                    } catch (e: Exception) {
                                        showDetectLog("FB Error $e")
                                    }

                                } else if (page.contains(instagramWebsite)) {
                                    // Same row shape as the branch above, with instagramWebsite
                                    // recorded as the website. It is chosen when the page URL
                                    // contains that value rather than by selectedSite.
                                    try {
                                        databaseViewModel.clearDownloadQueue()
                                        databaseViewModel.addItemInQueue(
                                            DownloadQueue(
                                                downloadUrl = linkLocation,
                                                pageUrl = page,
                                                name = selectedSite.title + " " + System.currentTimeMillis(),
                                                contentType = videoType,
                                                size = contentLength!!.toLong(),
                                                website = instagramWebsite,
                                                quality = "360p",
                                                thumbnailUrl = linkLocation,
                                                duration = "Unknown",
                                            )
                                        )
                                    } catch (e: Exception) {
                                        showDetectLog("Instagram Error $e")
                                    }
                                } else showDetectLog("No Website Found $page")

                            } else showDetectLog("Url page is null")

                        } else showDetectLog("Link Location Still Not Found , Giving Up ...")

                    } else showDetectLog("Content type is not video or audio")

                } else showDetectLog("Content type is null")
            }
        }, {
            // Follow-up block: it takes the oldest reserved candidate and starts its lookup, which
            // sets detectionStatus to true again; only an empty backlog ends the chain.
            if (reserveItems.size > 0) {
                val loading = reserveItems.removeAt(0)
                try {
                    searchNewVideo(loading)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showDetectLog("Complete Detection")
                detectionStatus = false
            }
        })
    }

    /**
     * Records the URL in history. When the host fragment is a DownloaderBrowserWindow, it passes
     * the URL to the fragment and adopts the fragment's selectedSite, which drives every site
     * check in this class.
     */
    private fun updateSelectedSite(finalUrl: String) {
        databaseViewModel.insertHistory(finalUrl)
        if (currentFragment is DownloaderBrowserWindow) {
            currentFragment.updateUrl(finalUrl)
            selectedSite = currentFragment.selectedSite
        }
    }

    /**
     * Maps a lowercased content type to a file type. "video/mp2t; charset=x" gives "ts",
     * "audio/webm" gives "webm", and anything else, including "video/mp4", gives typeMp4.
     */
    fun getVideoType(contentType: String): String {
        return when (contentType.substringBefore(';').trim()) {
            "video/webm", "audio/webm" -> "webm"
            "video/mp2t" -> "ts"
            else -> typeMp4
        }
    }

    fun getDailymotionQuality(downloadUrl: String): String {
        // Takes the URL tail from "_mp4_h264_aac" onward and compares it with the exact suffixes
        // at the bottom of the class. A URL ending "_mp4_h264_aac_hd.ts" gives "720p", and a tail
        // with any query string after ".ts" gives "Unknown Quality".
        val videoQuality = downloadUrl.subSequence(downloadUrl.indexOf("_mp4_h264_aac"), downloadUrl.length)

        return when (videoQuality) {
            dailymotion144pFormat() -> "144p"
            dailymotion240pFormat() -> "240p"
            dailymotion360pFormat() -> "360p"
            dailymotion480pFormat() -> "480p"
            dailymotion720pFormat() -> "720p"
            else -> "Unknown Quality"
        }
    }

    // Rough size estimate: duration times a per-quality byte rate
    fun getVideoSize(quality: String, duration: Int) : Long{
        // The result is seconds times bytes per second. For example, "360p" at 200 seconds gives
        // 200 × 110000 = 22,000,000 bytes, and any unlisted quality uses 60000 per second.
        return duration * when (quality) {
            "144p" ->   30000L
            "240p" ->   80000L
            "360p" ->   110000L
            "480p" ->   120000L
            "720p" ->   150000L
            else ->     60000L
        }
    }

    /**
     * GETs the JSON at url. On success it wraps the parsed body in a DailymotionModel and calls
     * onFound; on a failed request it calls onFail, which adds an estimated row. The try covers
     * only starting the request, not the later callback.
     */
    fun searchDailymotionVideo(
        url: String,
        onFound: (DailymotionModel) -> Unit,
        onFail: () -> Unit
    ) {
        try {
            simpleVolleyGet(context, url) { status, response ->
                if (status) {
                    showDetectLog("Dailymotion Api Success")
                    onFound(DailymotionModel(JSONObject(response)))
                } else {
                    showDetectLog("Dailymotion Api Error $response")
                    onFail()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every detection message goes through the shared logger under detectFromWebTag, so one tag
     * filters the whole trace.
     */
    fun showDetectLog(message: String) {
        showLogMessage(detectFromWebTag, message)
    }

    /**
     * These suffixes must equal the URL tail exactly. The 360p suffix is the bare form, with
     * nothing between "aac" and ".ts".
     */
    private fun dailymotion144pFormat() = "_mp4_h264_aac_l2.ts"
    private fun dailymotion240pFormat() = "_mp4_h264_aac_ld.ts"
    private fun dailymotion360pFormat() = "_mp4_h264_aac.ts"
    private fun dailymotion480pFormat() = "_mp4_h264_aac_hq.ts"
    private fun dailymotion720pFormat() = "_mp4_h264_aac_hd.ts"
}
