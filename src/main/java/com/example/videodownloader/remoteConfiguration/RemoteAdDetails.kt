package com.example.videodownloader.remoteConfiguration

import com.google.gson.annotations.SerializedName

/**
 * One ad slot of the remote settings: value 1 turns it on, so a slot is on unless the remote config
 * turns it off.
 */
data class RemoteAdDetails(

    @SerializedName("value")
    val value: Int = 1
)
