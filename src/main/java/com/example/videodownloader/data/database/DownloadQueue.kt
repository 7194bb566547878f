/*
 * Stores one queued download as a Room entity and makes it Parcelable so it can travel between
 * Android components. The website string decides which platform the item belongs to: each
 * `is…Video` flag compares it with one shared constant. `writeToParcel` and `CREATOR` must handle
 * the fields in exactly the same order.
 */
package com.example.videodownloader.data.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.example.videodownloader.browser.chingariWebsite
import com.example.videodownloader.browser.dailymotionWebsite
import com.example.videodownloader.browser.facebookWebsite
import com.example.videodownloader.browser.facebookwatchWebsite
import com.example.videodownloader.browser.instagramWebsite
import com.example.videodownloader.browser.likeeWebsite
import com.example.videodownloader.browser.twitterWebsite
import com.example.videodownloader.browser.vimeoWebsite

@Entity
class DownloadQueue(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    val downloadUrl: String,
    val pageUrl: String,
    val name: String,
    val contentType: String,
    val size: Long,
    val website: String,
    val quality: String,
    val thumbnailUrl: String,
    val duration: String
) : Parcelable {
    /**
     * Each flag is an exact, case-sensitive string match. A website value that matches no constant
     * leaves every flag false.
     */
    val isDailyMotionVideo: Boolean
        get() = website == dailymotionWebsite
    val isFbWatchVideo: Boolean
        get() = website == facebookwatchWebsite
    val isFacebookVideo: Boolean
        get() = website == facebookWebsite
    val isTwitterVideo: Boolean
        get() = website == twitterWebsite
    val isVimeoVideo: Boolean
        get() = website == vimeoWebsite
    val isInstagramVideo: Boolean
        get() = website == instagramWebsite
    val isLikeeVideo: Boolean
        get() = website == likeeWebsite
    val isChingariVideo: Boolean
        get() = website == chingariWebsite

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the parcel format: id, four strings, size, then four strings. Any
     * added field must go in the same position here and in `createFromParcel`.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(downloadUrl)
        dest.writeString(pageUrl)
        dest.writeString(name)
        dest.writeString(contentType)
        dest.writeLong(size)
        dest.writeString(website)
        dest.writeString(quality)
        dest.writeString(thumbnailUrl)
        dest.writeString(duration)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadQueue> = object : Parcelable.Creator<DownloadQueue> {
            override fun createFromParcel(source: Parcel): DownloadQueue {
                // The `!!` works because every string property is non-null, so `writeToParcel`
                // never writes a null string. Reading fields in a different order than they were
                // written would misassign values or fail.
                return DownloadQueue(
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readLong(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<DownloadQueue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
