/*
 * Maps a JSON object of ad placements onto Kotlin with Gson. Each property holds the
 * RemoteAdDetails for one placement, read from the JSON key named in its @SerializedName. Every
 * property has a default, so RemoteAdSettings() builds a complete object with no input.
 * RemoteDateClient turns that default object into JSON and registers it as the remote config
 * default value.
 */
package com.example.videodownloader.remoteConfiguration

import com.google.gson.annotations.SerializedName

data class RemoteAdSettings(

    @SerializedName("AppOpen")
    val AppOpen: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("SplashInterstatial")
    val SplashInterstatial: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("socialSitesBtnClickInterstatial")
    val socialSitesBtnClickInterstatial: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("TrendingVideoBackClickInterstatial")
    val TrendingVideoBackClickInterstatial: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("Download_PlayerVideoBackClickInterstatial")
    val Download_PlayerVideoBackClickInterstatial: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("MainScreenBottomBtnClickInterstatial")
    val MainScreenBottomBtnClickInterstatial: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("splashNative")
    val splashNative: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("HomeScreenNative")
    val HomeScreenNative: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("downloadFragmentNative")
    val downloadFragmentNative: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("trendingFragmentNative")
    val trendingFragmentNative: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("progressFragmentNative")
    val progressFragmentNative: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("playerFragmentNative")
    val playerFragmentNative: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("whatsAppScreenNative")
    val whatsAppScreenNative: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("videoPlayerNative")
    val videoPlayerNative: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("afterTutorialInterstatial")
    val afterTutorialInterstatial: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("VideoPlayerClickInterstatial")
    val VideoPlayerClickInterstatial: RemoteAdDetails = RemoteAdDetails(),

    @SerializedName("new_admob_banner_main")
    val new_admob_banner_main: RemoteAdDetails=RemoteAdDetails(),

    @SerializedName("NavigationInterstatial")
    val NavigationInterstatial: RemoteAdDetails = RemoteAdDetails(),

)
