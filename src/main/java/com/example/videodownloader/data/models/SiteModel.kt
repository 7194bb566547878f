/*
 * Describes one site entry with a drawable resource id, a title and a URL, and can be passed
 * through parcels. Each `is…Site` check needs both the URL and the title to equal that platform's
 * constants. An entry with a known URL but a custom title therefore matches no site. Parcel
 * writing and reading both use the order drawable, title, url.
 */
package com.example.videodownloader.data.models

import android.os.Parcel
import android.os.Parcelable
import com.example.videodownloader.browser.chingariTitle
import com.example.videodownloader.browser.chingariWebsite
import com.example.videodownloader.browser.dailymotionTitle
import com.example.videodownloader.browser.dailymotionWebsite
import com.example.videodownloader.browser.facebookTitle
import com.example.videodownloader.browser.facebookWebsite
import com.example.videodownloader.browser.facebookwatchTitle
import com.example.videodownloader.browser.facebookwatchWebsite
import com.example.videodownloader.browser.googleTitle
import com.example.videodownloader.browser.googleWebsite
import com.example.videodownloader.browser.instagramTitle
import com.example.videodownloader.browser.instagramWebsite
import com.example.videodownloader.browser.likeeTitle
import com.example.videodownloader.browser.likeeWebsite
import com.example.videodownloader.browser.twitterTitle
import com.example.videodownloader.browser.twitterWebsite
import com.example.videodownloader.browser.vimeoTitle
import com.example.videodownloader.browser.vimeoWebsite
import com.example.videodownloader.browser.whatsappTitle
import com.example.videodownloader.browser.whatsappWebsite

/**
 * As a data class, `equals`, `hashCode` and `copy` use all three properties. Because the
 * properties are `var`, changing one after storing the object in a hashed collection changes its
 * hash.
 */
data class SiteModel(
    var drawable: Int,
    var title: String,
    var url: String
) : Parcelable {
    /**
     * Example: `url == dailymotionWebsite` with any title other than `dailymotionTitle` gives
     * false. Both parts must match.
     */
    val isDailyMotionSite: Boolean
        get() = (url == dailymotionWebsite && title == dailymotionTitle)
    val isFacebookSite: Boolean
        get() = (url == facebookWebsite && title == facebookTitle)
    val isFacebookWatchSite: Boolean
        get() = (url == facebookwatchWebsite && title == facebookwatchTitle)
    val isLikeeSite: Boolean
        get() = (url == likeeWebsite && title == likeeTitle)

    val isChingariSite: Boolean
        get() = (url == chingariWebsite && title == chingariTitle)
    val isTwitterSite: Boolean
        get() = (url == twitterWebsite && title == twitterTitle)
    val isVimeoSite: Boolean
        get() = (url == vimeoWebsite && title == vimeoTitle)
    val isInstagramSite: Boolean
        get() = (url == instagramWebsite && title == instagramTitle)
    /**
     * The Google and WhatsApp checks follow the same rule as the video sites: both the URL and the
     * title must match their constants.
     */
    val isGoogleSite: Boolean
        get() = (url == googleWebsite && title == googleTitle)
    val isWhatsappSite: Boolean
        get() = (url == whatsappWebsite && title == whatsappTitle)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * `createFromParcel` depends on this order (int, string, string). Reordering one side alone
     * would swap title and url.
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
                // The `!!` relies on `title` and `url` being non-null Kotlin strings, so
                // `writeToParcel` always wrote a value for them.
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
