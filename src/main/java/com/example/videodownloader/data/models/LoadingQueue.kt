package com.example.videodownloader.data.models

/**
 * A resource URL seen while a page loads, waiting to be probed for a video. title and page are
 * nullable as WebView gives them.
 */
data class LoadingQueue(
    val loadingUrl: String,
    val title: String?,
    val website: String,
    val page: String?
)
