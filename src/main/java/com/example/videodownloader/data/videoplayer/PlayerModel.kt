/*
 * Parcelable media entry; isNativeAd flags a placeholder row whose name, realPath and uri all
 * equal playerAd.
 */
package com.example.videodownloader.data.videoplayer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PlayerModel(
    var name: String,
    var realPath: String,
    var uri: String,
    var fileSize: Long
) : Parcelable {
    fun isNativeAd(): Boolean {
        return name == playerAd && realPath == playerAd && uri == playerAd
    }
}
