/*
 * Holds shared constants and helpers for the player screens: intent keys, item type tags and the
 * status folder path under external storage. It launches the player activity with a parcelled
 * ItemModel and builds a PlayerModel whose three strings all equal playerAd. It also shares a file
 * through the app's FileProvider.
 */
package com.example.videodownloader.data.videoplayer

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import com.example.videodownloader.R
import com.example.videodownloader.ui.activities.VideoPlayerActivity
import com.example.videodownloader.utils.showToast
import java.io.File

const val actionShare = "actionShare"
const val actionPlay = "actionPlay"
const val actionDelete = "actionDelete"

const val playerAd = "playerAd876sgt35"
const val playerItem = "playerItem"
const val typePlayer = "typePlayer"
const val typeDownloads = "typeDownloads"
const val typeWhatsapp = "typeWhatsapp"

val STATUS_DIRECTORY = File(
    Environment.getExternalStorageDirectory()
        .toString() + File.separator + "WhatsApp/Media/.Statuses"
)

fun openVideoPlayer(itemModel: ItemModel, context: Context) {
    val intent = Intent(context, VideoPlayerActivity::class.java)
    // ItemModel being Parcelable is what lets it go into the Intent. VideoPlayerActivity must read
    // it under the playerItem key.
    intent.putExtra(playerItem, itemModel)
    context.startActivity(intent)
}

fun getPlayerAd(): PlayerModel {
    return PlayerModel(playerAd, playerAd, playerAd, 0L)
}

fun Context.shareMedia(path: String) {
    try {
        val mediaFile = File(path)
        if (mediaFile.exists()) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The authority is the package name plus .provider and must match a declared
            // FileProvider. Otherwise getUriForFile throws and the catch shows the toast.
            val fileUri = FileProvider.getUriForFile(
                /* context = */ this,
                /* authority = */ applicationContext.packageName + ".provider",
                /* file = */ mediaFile
            )
            shareIntent.type = "video/*"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Checkout this video...")
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            // Grants the receiving app read access to the content URI; without it the target
            // cannot open the file.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(shareIntent, "Share Video"))
        } else {
            showToast(this, R.string.cannot_share_file)
        }
    } catch (_: Exception) {
        showToast(this, R.string.cannot_share_file)
    }
}
