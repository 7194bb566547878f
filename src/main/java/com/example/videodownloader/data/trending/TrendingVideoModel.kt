/*
 * Carries one trending video's fields and lets Android pass it between components as a Parcel.
 * writeToParcel writes the nine fields in constructor order, and CREATOR reads them back in that
 * same order. Both sides must change together when a field is added or moved.
 */
package com.example.videodownloader.data.trending

import android.os.Parcel
import android.os.Parcelable

data class TrendingVideoModel(
    val id: String,
    val title: String,
    val description: String,
    val category: String,
    val duration: Int,
    val views: Int,
    val durationFormatted: String,
    val thumbnailUrl: String,
    val mainUrl: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(category)
        parcel.writeInt(duration)
        parcel.writeInt(views)
        parcel.writeString(durationFormatted)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(mainUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrendingVideoModel> {
        /**
         * Reads strings and ints in exactly the order writeToParcel wrote them. A null string in
         * the parcel throws at the !! instead of building a model.
         */
        override fun createFromParcel(parcel: Parcel): TrendingVideoModel {
            return TrendingVideoModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TrendingVideoModel?> {
            return arrayOfNulls(size)
        }
    }
}
