package com.example.videodownloader.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.example.videodownloader.data.videoplayer.PlayerModel
import java.io.File

class MyFileUtils(private val context: Context) {

    /**
     * From Android 11 the system asks the user to confirm, and the result comes back through
     * launcher; below that the files are deleted at once and the media store is rescanned.
     */
    fun deleteMediaBulk(
        context: Context,
        models: List<PlayerModel>,
        launcher: ActivityResultLauncher<IntentSenderRequest>
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val uris = models.map { Uri.parse(it.uri) }
            val deleteRequest = MediaStore.createDeleteRequest(context.contentResolver, uris)
            launcher.launch(IntentSenderRequest.Builder(deleteRequest.intentSender).build())
        } else {
            for (model in models) {
                val file = File(model.realPath)
                if (file.delete()) context.removeMedia(file)
            }
        }
    }
}
