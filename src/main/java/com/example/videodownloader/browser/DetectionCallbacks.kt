package com.example.videodownloader.browser

import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.data.models.LoadingQueue
import com.example.videodownloader.download.models.DailymotionModel
import com.example.videodownloader.download.models.VimeoModel
import com.example.videodownloader.utils.typeMp4
import kotlin.jvm.internal.Ref

/**
 * Runs after the size probe of one Vimeo rendition and adds that rendition to the download queue.
 */
fun vimeoSizeResult(
    size: Ref.LongRef,
    vimeo: VimeoModel,
    pageUrl: String,
    client: BrowserWebViewClient
): (Unit) -> Unit = {
    client.databaseViewModel.addItemInQueue(
        DownloadQueue(
            0,
            vimeo.downloadUrl,
            pageUrl,
            vimeo.title,
            typeMp4,
            size.element,
            vimeoWebsite,
            vimeo.quality,
            vimeo.thumbnailUrl,
            vimeo.durationFormatted
        )
    )
}

/**
 * Runs with the Dailymotion API's details of the video and adds the found stream to the download
 * queue; the size is estimated from quality and duration, as in the fallback without details.
 */
fun dailymotionFoundCallback(
    client: BrowserWebViewClient,
    quality: String,
    downloadUrl: String,
    loadingItem: LoadingQueue,
    videoType: String
): (DailymotionModel) -> Unit = { dailymotionModel ->
    client.databaseViewModel.addItemInQueue(
        DownloadQueue(
            0,
            downloadUrl,
            loadingItem.page!!,
            dailymotionModel.title,
            videoType,
            client.getVideoSize(quality, dailymotionModel.duration),
            dailymotionWebsite,
            quality,
            dailymotionModel.thumbnailUrl,
            dailymotionModel.durationFormatted
        )
    )
}
