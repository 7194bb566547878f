package com.example.videodownloader.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equality and hashCode compare drawable, title and url.
 */
data class SiteModel(
    var drawable: Int,
    var title: String,
    var url: String
) : Parcelable {
    /**
     * Each flag needs both url and title to match exactly, so renaming a title also breaks
     * detection.
     */
    val isDailyMotionSite: Boolean
        get() = (url == "https://www.dailymotion.com/" && title == "Dailymotion")
    val isFacebookSite: Boolean
        get() = (url == "https://m.facebook.com/" && title == "Facebook")
    val isFacebookWatchSite: Boolean
        get() = (url == "https://m.facebook.com/watch/" && title == "FB Watch")
    val isLikeeSite: Boolean
        get() = (url == "https://likee.video/trending#/" && title == "Likee")

    val isChingariSite: Boolean
        get() = (url == "https://chingari.io/post/latest" && title == "Chingari")
    val isTwitterSite: Boolean
        get() = (url == "https://mobile.twitter.com" && title == "Twitter")
    val isVimeoSite: Boolean
        get() = (url == "https://vimeo.com/watch" && title == "Vimeo")
    val isInstagramSite: Boolean
        get() = (url == "https://www.instagram.com" && title == "Instagram")
    val isGoogleSite: Boolean
        get() = (url == "https://www.google.com/" && title == "Google")
    /**
     * This url is not a web address but a literal compared as is.
     */
    val isWhatsappSite: Boolean
        get() = (url == "Whatsapp Unique 11423" && title == "Whatsapp")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match createFromParcel: drawable, title, url.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(drawable)
        dest.writeString(title)
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SiteModel> = object : Parcelable.Creator<SiteModel> {
            override fun createFromParcel(source: Parcel): SiteModel {
                return SiteModel(
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<SiteModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
