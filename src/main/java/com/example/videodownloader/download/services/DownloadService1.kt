/*
 * Runs video downloads as a foreground service. Each start intent carries a DownloadQueue item,
 * and onHandleIntent launches one coroutine per item that writes the video into the target
 * directory. Items flagged as DailyMotion are fetched as numbered chunks appended one by one, with
 * the chunk count kept in a cache file. The other supported sites are fetched as one stream,
 * resumed with an HTTP Range header. Both loops poll the repository's status for the url, so pause
 * and cancel take effect between small reads. The show* helpers remove the url from the shared
 * downloading set, update the repository and post a result notification, and each coroutine's
 * completion handler stops the service once that set is empty.
 */
package com.example.videodownloader.download.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.example.videodownloader.R
import com.example.videodownloader.data.database.CompletedDownloads
import com.example.videodownloader.data.database.DatabaseRepository
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.download.getLibraryIntent
import com.example.videodownloader.download.intentDownloads
import com.example.videodownloader.download.intentProgress
import com.example.videodownloader.download.statusCancelled
import com.example.videodownloader.download.statusPause
import com.example.videodownloader.download.statusProgress
import com.example.videodownloader.utils.currentDownloadItem
import com.example.videodownloader.utils.downloadFlowTag
import com.example.videodownloader.utils.getFormattedPercentage
import com.example.videodownloader.utils.notificationChannelId
import com.example.videodownloader.utils.notificationId
import com.example.videodownloader.utils.prepareTargetDirectory
import com.example.videodownloader.utils.showCommonLog
import com.example.videodownloader.utils.showLogMessage
import com.example.videodownloader.utils.showToast
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Handles each start intent's item on its own, on Dispatchers.Default, independently of the other
 * items.
 */
class DownloadService1 : Service() {
    /**
     * Resolved by Koin on first access because inject() is lazy. It holds the progress rows whose
     * downloadStatus the loops poll and the completed list written on finish.
     */
    val databaseRepository: DatabaseRepository by inject()
    /**
     * Urls of runs still allowed to continue, and a loop ends once its url is gone. It is a
     * concurrent key set because coroutines on Dispatchers.Default add to it while the show*
     * helpers remove from it. Two items with the same downloadUrl share one entry, so ending
     * either one also stops the other's loop.
     */
    private val downloading: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Set by createNotificationChannel, which onStartCommand calls before any download starts, so
     * the notify calls made later by the loops and the delayed posts find it initialised.
     */
    private lateinit var manager: NotificationManager

    /**
     * Order matters: on O and later the channel and manager must exist before startForeground
     * posts the first notification, and the download is handed off only after the service is in
     * the foreground. START_NOT_STICKY means the system does not recreate the service with a null
     * intent after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showLog("Service onStartCommand")
        createNotificationChannel()
        startForeground(notificationId, getFirstNotification(intent))
        onHandleIntent(intent)
        return START_NOT_STICKY
    }


    /**
     * Builds the notification used when the service enters the foreground. Its text is always
     * "Downloading 0%" because ${0} interpolates the literal zero. On O and later the title is the
     * item's name when the intent carries one, otherwise the app name.
     */
    private fun getFirstNotification(intent: Intent?): Notification {
        val libraryIntent = getLibraryIntent().apply {
            this.putExtra(intentProgress, true)
        }
        // Request code 0 is shared with the PendingIntents of the other notifications built from
        // the library intent. From Android S a mutability flag is required, so FLAG_MUTABLE is
        // passed; older versions get no flags.
        val pending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, libraryIntent, PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getActivity(this, 0, libraryIntent, 0)
        }
        val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var title = getString(R.string.app_name)
            title = intent?.getParcelableExtra<DownloadQueue>(currentDownloadItem)?.name ?: title
            NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(title)
                .setContentText("Downloading ${0}%")
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pending)
                .build()
        } else {
            // using the same tag and Id causes the new notification to replace an existing one
            NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name))
                .setContentText("Downloading ${0}%").setSmallIcon(
                    R.drawable.app_icon
                ).setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentIntent(pending)
                .setAutoCancel(false).build()
        }
        return notification
    }

    /**
     * Called once per pass of either download loop. It first saves the file's state through
     * updateProgress, keyed by the download url. It then replaces the foreground notification with
     * the percentage getFormattedPercentage gives for the bytes on disk against item.size.
     */
    private fun showProgressNotification(name: String, downloadedFile: File, item: DownloadQueue) {
        databaseRepository.updateProgress(item.downloadUrl, downloadedFile)

        val intent= getLibraryIntent().apply {
            this.putExtra(intentProgress, true)
        }
        val pending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getActivity(this, 0, intent, 0)
        }
        val percentage =
            getFormattedPercentage(downloadedFile.length() ?: 0L, item.size ?: 0L)
        val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, notificationChannelId).setContentTitle(name)
                .setContentText("Downloading $percentage%").setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pending).setVibrate(longArrayOf(0L))
                .build()
        } else {
            // using the same tag and Id causes the new notification to replace an existing one
            NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.app_icon).setContentText("Downloading $percentage%")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentIntent(pending)
                .setVibrate(longArrayOf(0L)).setAutoCancel(false).build()
        }
        manager.notify(notificationId, notification)
    }

    /**
     * Posts the result notification for a paused, cancelled, failed or finished run under the
     * progress notification's id, so it takes that notification's place. The finished flag picks
     * the extra the library intent carries: intentDownloads when true, intentProgress otherwise.
     */
    private fun showOtherNotification(
        name: String,
        contentTxt: String,
        finished: Boolean = false
    ) {
        val intent = getLibraryIntent().apply {
            showLogMessage("TESTING","showOtherNotification1: $finished")
            if (finished){
                this.putExtra(intentDownloads, true)
            }
            else{
                this.putExtra(intentProgress, true)
            }
        }
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 and a matching
        // intent take this intent's extras, so switching between the two extras takes effect.
        // FLAG_IMMUTABLE is added from Android M, where it first exists.
        val pending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                applicationContext,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                applicationContext,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // using the same tag and Id causes the new notification to replace an existing one
            NotificationCompat.Builder(this, notificationChannelId).setContentTitle(name)
                .setContentText(contentTxt).setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pending).build()
        } else {
            // using the same tag and Id causes the new notification to replace an existing one
            NotificationCompat.Builder(this).setContentTitle(name).setContentText(contentTxt)
                .setSmallIcon(R.drawable.app_icon).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pending).setAutoCancel(false).build()
        }
        manager.notify(notificationId, notification)
    }

    /**
     * Initialises manager on every start and registers the channel on O and later. Creating a
     * channel that already exists under the same id does not add a second one, and IMPORTANCE_LOW
     * posts its notifications without sound.
     */
    private fun createNotificationChannel() {
        manager = ContextCompat.getSystemService(
            this,
            NotificationManager::class.java
        ) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                notificationChannelId,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_LOW
            )
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * A null intent returns before any coroutine is launched, so no completion handler runs for
     * that start and the service is not stopped from here.
     */
    private fun onHandleIntent(intent: Intent?) {
        showLog("Service onHandleIntent")
        if (intent == null) {
            showLog("Service intent is null")
            return
        }
        // Every start launches its own coroutine. Each run holds its url in downloading until it
        // ends, and the service stops once no run is left.
        CoroutineScope(Dispatchers.Default).launch {
            // The item and the target directory are checked before the url enters downloading.
            // Returning early leaves the set untouched, and the completion handler then stops the
            // service only if no other run is active.
            val finalItem: DownloadQueue? =intent.getParcelableExtra(currentDownloadItem)
            val targetDirectory = prepareTargetDirectory() ?: run {
                showLog("Target Directory is null")
                return@launch
            }
            if (finalItem == null) {
                showLog("Download Item is null")
                return@launch
            }
            downloading += finalItem.downloadUrl
            showCommonLog("url ${finalItem.downloadUrl}\n name ${finalItem.name}\n quality ${finalItem.quality}\n size ${finalItem.size}\n website ${finalItem.website}\n", 33)
            // The chain short-circuits: mkdir is tried only when the directory is missing, and
            // mkdirs only when mkdir failed, for example because a parent directory is missing.
            val directoryExists =
                targetDirectory.exists() || targetDirectory.mkdir() || targetDirectory.mkdirs()
            // Site flags are checked in order, so an item flagged as DailyMotion takes the chunk
            // path even if another flag is also set. An item with no supported flag only logs, and
            // its coroutine ends.
            when {
                (finalItem.isDailyMotionVideo) -> {
                    if (directoryExists) {
                        showLog("Directory Exists")
                        // The progress file lives in cacheDir and is named only after the item
                        // name. The video file name comes from getVideoFile and also includes
                        // quality and content type.
                        val progressFile = File(cacheDir, "${finalItem.name}.dat")
                        val file = getVideoFile(finalItem, targetDirectory)
                        var total = 0L
                        if (progressFile.exists()) {
                            showLog("Progress file exists")
                            val fileInputStream = FileInputStream(progressFile)
                            val dataInputStream = DataInputStream(fileInputStream)
                            // The progress file holds a single long: the count of chunks already
                            // appended to the video. Resuming therefore requests chunk total + 1.
                            // It is still empty when the run stopped before its first chunk.
                            total = if (progressFile.length() < Long.SIZE_BYTES) 0L else dataInputStream.readLong()
                            dataInputStream.close()
                            fileInputStream.close()
                        } else {
                            // only first time 2 files will be created
                            if (!file.exists()) {
                                if (!file.createNewFile())
                                    showDownloadFailed(
                                        2,
                                        "Unable to create video file",
                                        finalItem
                                    )
                            }
                            // Both creation failures report through showDownloadFailed, which
                            // removes the url from downloading, so the chunk loop below does not
                            // run.
                            if (!progressFile.createNewFile())
                                showDownloadFailed(3, "Unable to create progress file", finalItem)
                        }
                        if (file.exists() && progressFile.exists()) {
                            showLog("Both files exists")
                            // Each pass fetches one chunk. The loop runs while the url stays in
                            // downloading, and the pause, cancel, failure and end paths each
                            // remove it through a show* helper.
                            while (finalItem.downloadUrl in downloading) {
                                showProgressNotification(finalItem.name, file, finalItem)
                                // For example, with total 4 the request goes to the url with its
                                // FRAGMENT marker replaced by frag(5).
                                val next = getNextChunk(total, finalItem)
                                // The whole chunk is gathered in memory and appended to the video
                                // only after its stream ends. A chunk cut off midway is therefore
                                // never written, and its number is requested again on the next
                                // resume.
                                val byteArrayOutputStream = ByteArrayOutputStream()
                                try {
                                    val uCon = URL(next).openConnection()
                                    if (uCon == null) {
                                        showLog("Ucon is null")
                                        continue
                                    }
                                    showLog("Ucon is not null")
                                    val inputStream = uCon.getInputStream()
                                    val inChannel = Channels.newChannel(inputStream)
                                    val outChannel = Channels.newChannel(byteArrayOutputStream)
                                    var status: String
                                    while (true) {
                                        if (finalItem.downloadUrl !in downloading) {
                                            showLog("Asked to stop ,returning ")
                                            cancel("Stop Downloading")
                                        }
                                        // A missing progress row counts as cancelled on this path,
                                        // which deletes the video and the progress file.
                                        status = databaseRepository.getProgressItem(finalItem.downloadUrl)?.downloadStatus ?: statusCancelled
                                        if (status == statusPause) {
                                            showDownloadPaused(1, finalItem.name, finalItem)
                                            break
                                        }
                                        if (status == statusCancelled) {
                                            showDownloadCancelled(1, finalItem.name, finalItem, file)
                                            progressFile.delete()
                                            break
                                        }
                                        showLog("Going Ahead")
                                        // Each read moves up to 1024 bytes into a newly allocated
                                        // direct buffer, and flip makes the bytes just read
                                        // available to outChannel.write.
                                        val byteBuffer = ByteBuffer.allocateDirect(1024)
                                        if (inChannel.read(byteBuffer) == -1) {
                                            // chunk fully read: append it to the video and store the chunk count
                                            FileOutputStream(file, true).use { it.write(byteArrayOutputStream.toByteArray()) }
                                            // The progress file is opened without append, so it
                                            // keeps exactly one long. total is incremented before
                                            // it is written, so after the first chunk the file
                                            // holds 1.
                                            val fosProgress =
                                                FileOutputStream(progressFile, false)
                                            val oosProgress = DataOutputStream(fosProgress)
                                            total++
                                            oosProgress.writeLong((total))
                                            oosProgress.close()
                                            fosProgress.close()
                                            break
                                        } else {
                                            byteBuffer.flip()
                                        }
                                        outChannel.write(byteBuffer)
                                    }
                                    inChannel.close()
                                    inputStream.close()
                                    byteArrayOutputStream.close()
                                    showLog("Worked Fine")
                                } catch (e: FileNotFoundException) {
                                    showDownloadFinished(
                                        3, "Next file missing , so download complete",
                                        finalItem, file
                                    )
                                    progressFile.delete()
                                } catch (e: Exception) {
                                    // Any other error fails the whole download. The url leaves
                                    // downloading so the outer loop ends, and the count in the
                                    // progress file still points at the chunk that failed.
                                    showDownloadFailed(4, e.toString(), finalItem)
                                }
                            }
                        }
                    } else {
                        showDownloadFailed(1, "Directory not exists", finalItem)
                        return@launch
                    }
                }

                (finalItem.isFacebookVideo || finalItem.isTwitterVideo || finalItem.isVimeoVideo || finalItem.isInstagramVideo || finalItem.isLikeeVideo || finalItem.isChingariVideo) -> {
                    try {
                        // openConnection does not contact the server yet. Request headers can be
                        // set only before connect, and only the resume branch sets them.
                        val uCon = URL(finalItem.downloadUrl).openConnection()
                        if (directoryExists) {
                            showLog("file name ")
                            val file: File = getVideoFile(finalItem, targetDirectory)
                            showLog("file name ${file.absolutePath}")
                            var fos: FileOutputStream? = null

                            if (file.exists()) {
                                // resume from the bytes already on disk
                                val len: Long = file.length()
                                // With 5000 bytes on disk the header reads bytes=5000-, asking for
                                // everything from offset 5000 on.
                                val range = "bytes=$len-"
                                uCon.setRequestProperty("Range", range)
                                uCon.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ")
                                uCon.setRequestProperty("Accept", "*/*")
                                uCon.connect()
                                // A server that ignores the Range header sends the whole file
                                // again, which then replaces the partial one.
                                fos = FileOutputStream(file.absolutePath, (uCon as? HttpURLConnection)?.responseCode != HttpURLConnection.HTTP_OK)
                                showLog("Fb video file exists")
                            } else {
                                showLog("Fb video file not exists , Creating ...")
                                // A newly created file is empty, so opening it in append mode
                                // starts at offset 0. If creation fails, fos stays null and the
                                // failure branch below reports it.
                                if (file.createNewFile()) {
                                    showLog("File created ")
                                    fos = FileOutputStream(file.absolutePath, true)
                                } else {
                                    showLog("File not created ")
                                }
                                uCon.connect()

                            }
                            if (fos != null && file.exists()) {
                                showLog("Fb both files exists ")
                                val inputStream = uCon.getInputStream()
                                val inChannel = Channels.newChannel(inputStream)
                                val outChannel = fos.channel
                                var status: String
                                // item.size is the expected total byte count. The loop stops as
                                // soon as the file reaches it, when the stream ends, or when pause
                                // or cancel breaks out.
                                while (file.length() < finalItem.size) {
                                    if (finalItem.downloadUrl !in downloading) {
                                        cancel("Stop Downloading")
                                    }
                                    showLog("Downloading fb video ...")
                                    // On this path a missing progress row counts as in progress,
                                    // so the download goes on, unlike the chunk path, where it
                                    // counts as cancelled.
                                    status = databaseRepository.getProgressItem(finalItem.downloadUrl)?.downloadStatus ?: statusProgress
                                    if (status == statusPause) {
                                        showDownloadPaused(
                                            1,
                                            "Downloading paused ${finalItem.name}",
                                            finalItem
                                        )
                                        break
                                    }
                                    if (status == statusCancelled) {
                                        showDownloadCancelled(
                                            1,
                                            finalItem.name,
                                            finalItem,
                                            file
                                        )
                                        break
                                    }
                                    showProgressNotification(
                                        finalItem.name, file,
                                        finalItem
                                    )

                                    // Moves at most 1024 bytes per pass to the end of the file,
                                    // so pause and cancel status is rechecked between small
                                    // transfers. Nothing moved means the stream has ended.
                                    if (outChannel.transferFrom(
                                        inChannel,
                                        file.length(),
                                        1024L
                                    ) == 0L) break

                                }
                                // The streams are closed before the final status check, so paused
                                // and cancelled runs release them as well.
                                inChannel.close()
                                inputStream.close()
                                fos.flush()
                                fos.close()
                                outChannel.close()
                                // Only a run whose row still says in progress is recorded as
                                // finished, whether the loop ended by reaching item.size or
                                // because a transfer moved nothing. Pause and cancel have already
                                // posted their own results, and a missing row counts as cancelled
                                // here, so nothing is recorded for it.
                                status = databaseRepository.getProgressItem(finalItem.downloadUrl)?.downloadStatus ?: statusCancelled
                                if (status == statusProgress) {
                                    showDownloadFinished(
                                        4,
                                        "File Download Complete",
                                        finalItem,
                                        file
                                    )
                                }

                            } else {
                                showDownloadFailed(
                                    6,
                                    "OutputStream exists ${fos != null} or file exists ${file.exists()}",
                                    finalItem
                                )
                            }

                        } else {
                            showDownloadFailed(5, "Directory not exists", finalItem)
                            return@launch
                        }
                    } catch (e: Exception) {

                        // The exception is matched by its full toString text, so only a
                        // ProtocolException with exactly this message counts as a lost connection.
                        // That case pauses the item instead of failing it and keeps the partial
                        // file for a later Range resume.
                        if (e.toString() == "java.net.ProtocolException: unexpected end of stream") {
                            try {
                                val file: File = getVideoFile(finalItem, targetDirectory)
                                removeProgressIfInternetGone(
                                    6,
                                    "Internet GOne No more stream found in download link",
                                    finalItem, file
                                )
                            } catch (ex: Exception) {
                                showDownloadFailed(8, ex.toString(), finalItem)
                            }
                        } else {
                            showDownloadFailed(7, e.toString(), finalItem)
                        }
                    }
                }

                else -> {
                    showLog("Downloading from this website yet not implemented ${finalItem.website}")
                }
            }
        }.invokeOnCompletion { if (downloading.isEmpty()) stopSelf() }
    }

    /**
     * Builds the output path from the cleaned name, quality and content type. With name "My Clip!
     * #1", quality 720p and type mp4, the filter keeps letters, digits and spaces, giving "My Clip
     * 1 720p.mp4" in targetDirectory. Both download paths and the lost-connection handler call it,
     * so they resolve the same file.
     */
    private fun getVideoFile(finalItem: DownloadQueue, targetDirectory: File): File {
        val name = try {
            finalItem.name.filter { it.isLetterOrDigit() || it == ' ' }
        } catch (e: Exception) {
            finalItem.name
        }
        val fileName = "$name ${finalItem.quality}.${finalItem.contentType}"
        return File(targetDirectory, fileName)
    }

    /**
     * Regex replaces every FRAGMENT occurrence. Chunk numbers start at 1: total counts the chunks
     * already stored, so the next one is total + 1.
     */
    private fun getNextChunk(total: Long, finalItem: DownloadQueue): String {
        return finalItem.downloadUrl.replace(Regex("FRAGMENT"), "frag(${total + 1L})")

    }

    /**
     * Calls cancelInProgress for the url and stops this run's loops by dropping its url from
     * downloading. The result notification is posted one second later on the main thread.
     */
    private suspend fun showDownloadFailed(from: Int, reason: String, finalItem: DownloadQueue) {
        databaseRepository.cancelInProgress(finalItem.downloadUrl)
        withContext(Dispatchers.Main) {
            showToast(this@DownloadService1, R.string.downloading_failed)
        }
        showLog("Download failed because $reason from $from name")
        downloading -= finalItem.downloadUrl
        // stopForeground(false) ends foreground state but leaves the notification up. The post on
        // the main looper replaces it with the result notification one second later.
        stopForeground(false)
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(finalItem.name, getString(R.string.downloading_failed))
        }, 1000)
    }

    /**
     * Only the set and the notifications change here. The repository row keeps the paused status
     * that made the loop stop, and the file or progress count stays behind for a resume.
     */
    private suspend fun showDownloadPaused(from: Int, reason: String, finalItem: DownloadQueue) {

        withContext(Dispatchers.Main) {
            showToast(this@DownloadService1, R.string.downloading_paused)
        }
        showLog("Download paused because $reason from $from name")
        downloading -= finalItem.downloadUrl
        stopForeground(false)
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(finalItem.name, getString(R.string.downloading_paused))
        }, 1000)
    }

    /**
     * Pauses the in-progress entry and shows the paused text with the progress extra. No
     * completed record is written, and the partial file stays on disk for a resume.
     */
    private suspend fun removeProgressIfInternetGone(
        from: Int,
        reason: String,
        finalItem: DownloadQueue,
        file: File
    ) {
        showLog("Download Remove internet gone because $reason from $from")
        // The row's status is set to statusPause through its id. If no row exists, nothing is
        // written.
        databaseRepository.getProgressItem(finalItem.downloadUrl)?.let { databaseRepository.updateStatus(it.id, statusPause) }
        downloading -= finalItem.downloadUrl
        // Unlike the other result helpers, this passes true, which removes the foreground
        // notification at once; the paused notification is posted a second later.
        stopForeground(true)
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(
                finalItem.name,
                getString(R.string.downloading_paused)
            )
        }, 1000)

    }

    /**
     * Writes a completed record holding the file's absolute path, then clears the in-progress
     * entry and removes the url from downloading. The notification it posts has finished set, so
     * it carries intentDownloads.
     */
    private suspend fun showDownloadFinished(
        from: Int,
        reason: String,
        finalItem: DownloadQueue,
        file: File
    ) {
        showLog("Download finished because $reason from $from")
        withContext(Dispatchers.Main) {
        }
        with(finalItem) {
            val completedDownloads = CompletedDownloads(
                0,
                downloadUrl,
                name,
                contentType,
                size,
                website,
                quality,
                file.absolutePath
            )
            databaseRepository.insertItemInCompleted(completedDownloads)
            databaseRepository.cancelInProgress(finalItem.downloadUrl)
        }
        downloading -= finalItem.downloadUrl
        stopForeground(false)
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(
                finalItem.name,
                getString(R.string.downloading_finished),
                true
            )
        }, 1000)
    }

    /**
     * Unlike the other result helpers it is not suspend, and it shows no toast.
     */
    private fun showDownloadCancelled(
        from: Int,
        reason: String,
        finalItem: DownloadQueue,
        file: File,
    ) {
        showLog("Download cancelled because $reason from $from")
        // The result of delete is not used, and any exception it throws is caught, so the database
        // and set updates below still run.
        try {
            file.delete()
        } catch (e: Exception) {

        }
        // The in-progress entry is cleared after the file is deleted. The chunk path also deletes
        // its progress file after this returns.
        databaseRepository.cancelInProgress(finalItem.downloadUrl)
        downloading -= finalItem.downloadUrl
        stopForeground(false)

        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification( finalItem.name, getString(R.string.downloading_cancelled))
        }, 1000)

    }


    /**
     * Returns null, so clients cannot bind; the service is used only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Sends every message through showLogMessage under downloadFlowTag.
     */
    private fun showLog(message: String) {
        showLogMessage(downloadFlowTag, message)
    }

    /**
     * Only logs. The download coroutines run in scopes not tied to the service, so destroying it
     * does not cancel them.
     */
    override fun onDestroy() {
        super.onDestroy()
        showLog("Service destroyed")
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        showLog("Service destroyed")
    }
}
