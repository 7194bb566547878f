/*
 * Describes a playable item by title, file path and type, and is parcelable so it can travel in an
 * Intent. It can also judge a video's orientation from a frame. The parcel writes and reads the
 * three strings in the same order.
 */
package com.example.videodownloader.data.videoplayer

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.Parcelable
import com.example.videodownloader.utils.getUriPath

data class ItemModel(
    val title: String,
    val filePath: String,
    val itemType: String
) : Parcelable {

    /**
     * Width not greater than height counts as portrait, so a 1080x1080 frame is portrait. A
     * missing frame or any failure also returns true, so portrait is the fallback.
     */
    fun isPortraitVideo(context: Context): Boolean {
        return try {
            val retriever = MediaMetadataRetriever()
            val bmp = try {
                retriever.setDataSource(context, getUriPath(this@ItemModel.filePath))
                retriever.frameAtTime
            } finally {
                // finally releases the retriever even when setDataSource or the frame grab throws.
                retriever.release()
            }
            bmp == null || bmp.width <= bmp.height
        } catch (_: Exception) {
            true
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(filePath)
        parcel.writeString(itemType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemModel> {
        override fun createFromParcel(parcel: Parcel): ItemModel {
            return ItemModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
