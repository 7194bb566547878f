/*
 * Runs video downloads as a foreground service: each start intent that carries a DownloadQueue
 * item launches its own coroutine, which downloads either numbered fragments (DailyMotion items)
 * or one resumable stream (the other listed sites) into the target directory. All runs share the
 * downloading set. A url is added when its run begins, and each terminal handler (finished,
 * failed, paused, cancelled, connection lost) removes it. When a coroutine completes with the set
 * empty, the service stops itself. Pause and cancel requests arrive through the database, since
 * both loops read the progress row's status between reads of at most 1024 bytes. All notifications
 * share one id, so progress updates and the delayed final notification replace one another.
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
 * Each start command posts a fresh 0% foreground notification even while earlier runs are still
 * working, and their later progress notifications reuse the same id.
 */
class DownloadService3 : Service() {

    /**
     * Injected lazily by Koin. It holds the progress rows whose status the loops poll, and the
     * completed list.
     */
    val databaseRepository: DatabaseRepository by inject()
    /**
     * Assigned only in createNotificationChannel, which onStartCommand calls first; any notify
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var manager: NotificationManager
    /**
     * The urls of the runs in progress. Each terminal handler removes its own url, which ends that
     * run's download loops only.
     */
    internal val downloading: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * Started-only service, so binding returns null.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The channel is created before startForeground because the first notification names it on
     * Android O and later. Foreground starts before the coroutine is launched. START_NOT_STICKY
     * means a killed service is not restarted with this intent, so an interrupted run continues
     * only when a new intent arrives.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showLog("Service onStartCommand")
        createNotificationChannel()
        startForeground(notificationId, getFirstNotification(intent))
        onHandleIntent(intent)
        return START_NOT_STICKY
    }

    /**
     * Builds the 0% notification. On O and later the title is the item's name, falling back to the
     * app name when the intent has no item; older versions always show the app name.
     */
    private fun getFirstNotification(intent: Intent?): Notification {
        val libraryIntent = getLibraryIntent()
        libraryIntent.putExtra(intentProgress, true)
        // From Android S a mutability flag is required, so FLAG_IMMUTABLE is passed there; older
        // versions get no flags.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this, 0, libraryIntent, PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this, 0, libraryIntent, 0
            )
        }
        var name = getString(R.string.app_name)
        intent?.getParcelableExtra<DownloadQueue>(currentDownloadItem)?.let {
            name = it.name
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(name)
                .setContentText("Downloading 0%")
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent)
                .build()
        } else {
            NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.app_icon).setContentText("Downloading 0%").setPriority(
                    NotificationCompat.PRIORITY_DEFAULT
                ).setContentIntent(pendingIntent).setAutoCancel(false).build()
        }
    }

    /**
     * Called once per loop pass with the partly written file. It first stores the file's state in
     * the progress row through updateProgress, then reposts the notification under the shared id
     * with the percentage of the file's current length against finalItem.size.
     */
    internal fun showProgressNotification(name: String, downloadedFile: File, finalItem: DownloadQueue) {
        databaseRepository.updateProgress(finalItem.downloadUrl, downloadedFile)

        val libraryIntent = getLibraryIntent()
        libraryIntent.putExtra(intentProgress, true)
        // Uses the same request code 0 and intent as the first notification. Without
        // FLAG_UPDATE_CURRENT, an existing matching PendingIntent is returned with its extras
        // unchanged.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this, 0, libraryIntent, PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this, 0, libraryIntent, 0
            )
        }

        val progress = getFormattedPercentage(downloadedFile.length(), finalItem.size)
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(name)
                .setContentText("Downloading $progress%")
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent)
                .setVibrate(LongArray(1) { 0L })
                .build()
        } else {
            NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.app_icon)
                .setContentText("Downloading $progress%")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setVibrate(LongArray(1) { 0L })
                .setAutoCancel(false)
                .build()
        }
        manager.notify(notificationId, notification)
    }

    /**
     * Posts a terminal notification (finished, failed, paused or cancelled) under the shared id,
     * replacing the progress notification. Only showDownloadFinished passes navigateToDownloads as
     * true, which points the tap at the downloads list instead of the progress screen.
     */
    private fun showOtherNotification(name: String, text: String, navigateToDownloads: Boolean = false) {
        val libraryIntent = getLibraryIntent()
        showLogMessage("TESTING", "showOtherNotification3: $navigateToDownloads")
        if (navigateToDownloads) {
            libraryIntent.putExtra(intentDownloads, true)
        } else {
            libraryIntent.putExtra(intentProgress, true)
        }

        // FLAG_UPDATE_CURRENT makes the matching request-code-0 PendingIntent take this intent's
        // extras, since the progress notifications share that request code. FLAG_IMMUTABLE is
        // added from M, the first version that has it.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                applicationContext, 0, libraryIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                applicationContext, 0, libraryIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(name)
                .setContentText(text)
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent)
                .build()
        } else {
            NotificationCompat.Builder(this)
                .setContentTitle(name)
                .setContentText(text)
                .setSmallIcon(R.drawable.app_icon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .build()
        }
        manager.notify(notificationId, notification)
    }

    /**
     * Creating a channel whose id already exists does not change that channel's importance.
     * Calling this on every start command therefore keeps the channel as first created, apart from
     * its name.
     */
    private fun createNotificationChannel() {
        manager = ContextCompat.getSystemService(
            this, NotificationManager::class.java
        ) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val downloadChannel = NotificationChannel(
                notificationChannelId, "Foreground Service Channel", NotificationManager.IMPORTANCE_LOW
            )
            manager.createNotificationChannel(downloadChannel)
        }
    }


    /**
     * Each intent gets its own coroutine on Dispatchers.Default, so several items can download at
     * once; they share only the downloading set and the notification id. The scope is not tied to
     * the service's lifecycle. A null intent only logs.
     */
    private fun onHandleIntent(intent: Intent?) {
        showLog("Service onHandleIntent")
        intent?.let { startIntent ->
            CoroutineScope(Dispatchers.Default).launch {
                // Returning here skips every terminal handler. The url has not been added yet, so
                // completion can still stop the service if no other run is active.
                val dir: File = prepareTargetDirectory() ?: run {
                    showLog("Target Directory is null")
                    return@launch
                }
                val finalItem: DownloadQueue = startIntent.getParcelableExtra(currentDownloadItem) ?: run {
                    showLog("Download Item is null")
                    return@launch
                }
                // Added before any download work. Removing it is the stop signal that the fragment
                // loop checks.
                downloading += finalItem.downloadUrl
                showCommonLog(
                    "url ${finalItem.downloadUrl}\n name ${finalItem.name}\n quality ${finalItem.quality}\n size ${finalItem.size}\n website ${finalItem.website}\n",
                    33
                )
                // Short-circuits: mkdir runs only when dir is missing, and mkdirs runs only if
                // mkdir failed, for example because a parent directory is missing.
                val directoryExists = if (dir.exists() || dir.mkdir() || dir.mkdirs()) {
                    true
                } else false

                // Fragment downloads: the url holds a FRAGMENT placeholder, and fragments are
                // fetched as frag(1), frag(2) and so on, each appended to one file. The count of
                // finished fragments is kept in a cache file, so a later run continues after the
                // last complete fragment.
                if (finalItem.isDailyMotionVideo) {

                    if (directoryExists) {
                        showLog("Directory Exists")
                        var total = 0L

                        // Named from the unfiltered item name, unlike the video file, which
                        // getVideoFile builds from the filtered name.
                        val progressFile = File(cacheDir, "${finalItem.name}.dat")
                        val outputFile = getVideoFile(finalItem, dir)
                        if (progressFile.exists()) {
                            showLog("Progress file exists")

                            // The file holds at most one long written by DataOutputStream, so it
                            // is either empty or eight bytes long.
                            val fileInputStream = FileInputStream(progressFile)
                            val dataInputStream = DataInputStream(fileInputStream)
                            // Still empty when the run stopped before its first fragment.
                            total = if (progressFile.length() < Long.SIZE_BYTES) 0L else dataInputStream.readLong()
                            dataInputStream.close()
                            fileInputStream.close()

                        } else {
                            // On a first start both files are created. A creation failure reports
                            // through showDownloadFailed, and the check below then skips the loop
                            // because a file is missing.
                            if (!outputFile.exists()) {
                                if (!outputFile.createNewFile()) showDownloadFailed(
                                    2, "Unable to create video file", finalItem
                                )
                            }
                            if (!progressFile.createNewFile()) showDownloadFailed(
                                3, "Unable to create progress file", finalItem
                            )
                        }

                        if (progressFile.exists() && outputFile.exists()) {
                            showLog("Both files exists")

                            // Each pass fetches one whole fragment. The loop ends when a terminal
                            // handler removes the url after a pause, cancel, failure, or
                            // completion signalled by a missing fragment.
                            while (finalItem.downloadUrl in downloading) {
                                showProgressNotification(finalItem.name, outputFile, finalItem)
                                // With total = 0 (fresh start) this requests fragment 1; with
                                // total = 4 read from the progress file it requests fragment 5.
                                val downloadingSegment =
                                    getNextChunk(total, finalItem)

                                // The fragment is buffered in memory and appended to the video
                                // file only once fully read. A pause or error mid-fragment
                                // therefore leaves no partial fragment in the output, and that
                                // fragment is fetched again from its start next time.
                                val baos = ByteArrayOutputStream()
                                try {
                                    val url = URL(downloadingSegment)
                                    val ucon = url.openConnection()

                                    // continue retries the same fragment, since total has not
                                    // changed.
                                    if (ucon == null) {
                                        showLog("Ucon is null")
                                        continue
                                    }
                                    showLog("Ucon is not null")
                                    val connectionInputStream = ucon.getInputStream()
                                    val inChannel =
                                        Channels.newChannel(connectionInputStream)
                                    val outChannel = Channels.newChannel(baos)
                                    // Reads chunks of up to 1024 bytes, checking the stop signal
                                    // and the stored status before each read.
                                    while (true) {
                                        if (finalItem.downloadUrl !in downloading) {
                                            showLog("Asked to stop ,returning ")
                                            cancel("Stop Downloading")
                                        }
                                        val progressItem =
                                            databaseRepository.getProgressItem(finalItem.downloadUrl)
                                        // A missing progress row counts as still in progress here,
                                        // so the fragment download continues without it.
                                        when (progressItem?.downloadStatus ?: statusProgress) {

                                            // Pausing drops the part of the fragment buffered so
                                            // far. total was not advanced, so a resume fetches
                                            // that fragment again.
                                            statusPause -> {
                                                showDownloadPaused(
                                                    1, finalItem.name, finalItem
                                                )
                                                break
                                            }
                                            // Cancel deletes the video file inside
                                            // showDownloadCancelled and the progress file here, so
                                            // a later start begins again at fragment 1.
                                            statusCancelled -> {
                                                showDownloadCancelled(
                                                    1, finalItem.name, finalItem, outputFile
                                                )
                                                progressFile.delete()
                                                break
                                            }
                                            else -> {
                                                showLog("Going Ahead")


                                                // A new direct buffer is used for each read. read
                                                // may fill fewer than 1024 bytes, and flip limits
                                                // the write to what was actually read.
                                                val buffer = ByteBuffer.allocateDirect(1024)
                                                // -1 marks the end of this fragment's response body.
                                                if (inChannel.read(buffer) == -1) {

                                                    // writing video file segments to one file
                                                    FileOutputStream(outputFile, true).use { it.write(baos.toByteArray()) }

                                                    // writing progress of segment to a file to fetch next time
                                                    val fileOutputStream = FileOutputStream(progressFile, false)
                                                    val dataOutputStream = DataOutputStream(fileOutputStream)

                                                    // total counts completed fragments, and the progress
                                                    // file is overwritten with the new count. The count
                                                    // is written after the append, so the stored count
                                                    // never exceeds the fragments in the video file.
                                                    total++
                                                    dataOutputStream.writeLong(total)
                                                    dataOutputStream.close()
                                                    fileOutputStream.close()
                                                    // Leaves the chunk loop; the outer loop then
                                                    // requests the next fragment.
                                                    break
                                                }
                                                buffer.flip()
                                                outChannel.write(buffer)
                                            }
                                        }
                                    }
                                    // Reached after a completed fragment and also after a pause or
                                    // cancel break. The outer loop condition then decides whether
                                    // to go on.
                                    inChannel.close()
                                    connectionInputStream.close()
                                    baos.close()
                                    showLog("Worked Fine")
                                } catch (e: FileNotFoundException) {
                                    showDownloadFinished(
                                        3, "Next file missing , so download complete", finalItem, outputFile
                                    )
                                    progressFile.delete()
                                } catch (e: Exception) {
                                    // Any other error fails the run and removes the url, which
                                    // ends the outer loop. The progress file is kept, so a later
                                    // run restarts at the same fragment.
                                    showDownloadFailed(
                                        4, "$e", finalItem
                                    )
                                }
                            }
                        }
                    } else showDownloadFailed(1, "Directory not exists", finalItem)

                } else if (finalItem.isFacebookVideo || finalItem.isTwitterVideo || finalItem.isVimeoVideo
                    || finalItem.isInstagramVideo || finalItem.isLikeeVideo || finalItem.isChingariVideo
                ) {
                    // Single-stream downloads for the listed sites: one connection fetches the
                    // whole file, resuming with a Range header when a partial file already exists.
                    try {
                        val url = URL(finalItem.downloadUrl)
                        val ucon = url.openConnection()
                        if (directoryExists) {
                            showLog("file name ")
                            val outputFile = getVideoFile(finalItem, dir)
                            showLog("file name ${outputFile.absolutePath}")
                            var output: FileOutputStream? = null

                            if (outputFile.exists()) {
                                // Asks for the bytes from the current length onward; for a
                                // 300000-byte partial file the header is bytes=300000-.
                                ucon.setRequestProperty("Range", "bytes=" + outputFile.length() + "-")
                                ucon.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ")
                                ucon.setRequestProperty("Accept", "*/*")
                                ucon.connect()
                                // A server that ignores the Range header sends the whole file
                                // again, which then replaces the partial one.
                                output = FileOutputStream(outputFile.absolutePath, (ucon as? HttpURLConnection)?.responseCode != HttpURLConnection.HTTP_OK)
                                showLog("Fb video file exists")
                            } else {
                                showLog("Fb video file not exists , Creating ...")
                                if (outputFile.createNewFile()) {
                                    showLog("File created ")

                                    // A new empty file is opened in append mode, so writing starts
                                    // at position 0.
                                    output = FileOutputStream(outputFile.absolutePath, true)
                                } else showLog("File not created ")
                                ucon.connect()
                            }

                            // output stays null only when the file could not be created.
                            if (output != null && outputFile.exists()) {
                                showLog("Fb both files exists ")

                                val connectionInputStream = ucon.getInputStream()
                                val inChannel =
                                    Channels.newChannel(connectionInputStream)
                                val outChannel = output.channel
                                // The loop ends once the file reaches the expected size, when the
                                // stream ends, or on pause or cancel.
                                while (outputFile.length() < finalItem.size) {

                                    if (finalItem.downloadUrl !in downloading) cancel("Stop Downloading")
                                    showLog("Downloading fb video ...")
                                    val progressItem =
                                        databaseRepository.getProgressItem(finalItem.downloadUrl)
                                    // Unlike the fragment branch, a missing progress row counts as
                                    // cancelled here, which deletes the partial file through
                                    // showDownloadCancelled.
                                    when (progressItem?.downloadStatus ?: statusCancelled) {
                                        statusPause -> {
                                            showDownloadPaused(
                                                1, "Downloading paused ${finalItem.name}", finalItem
                                            )
                                            break
                                        }
                                        statusCancelled -> {
                                            showDownloadCancelled(
                                                1, finalItem.name, finalItem, outputFile
                                            )
                                            break
                                        }
                                        else -> {
                                            // Each pass moves at most 1024 bytes, so a
                                            // 2048000-byte item takes at least 2000 passes, each
                                            // with a database read and a notification.
                                            showProgressNotification(finalItem.name, outputFile, finalItem)
                                            // Appends at the end of the file; nothing moved means
                                            // the stream has ended.
                                            if (outChannel.transferFrom(inChannel, outputFile.length(), 1024) == 0L) break
                                        }
                                    }
                                }
                                // Closing runs on every normal way out of the loop, including
                                // pause and cancel.
                                inChannel.close()
                                connectionInputStream.close()
                                output.flush()
                                output.close()
                                outChannel.close()
                                // Read again after the loop, because the loop can also end by
                                // reaching the expected size or the end of the stream with no
                                // change of status.
                                val status = databaseRepository.getProgressItem(finalItem.downloadUrl)?.downloadStatus
                                    ?: statusCancelled
                                // Only a row still in progress is recorded as completed; a pause
                                // leaves the partial file in place for a later resume.
                                if (status == statusProgress) {
                                    // Also reached when the stream ended before finalItem.size
                                    // bytes arrived, since the loop breaks on a zero-byte transfer
                                    // while the row is still in progress.
                                    showDownloadFinished(
                                        4, "File Download Complete", finalItem, outputFile
                                    )
                                }
                            } else showDownloadFailed(
                                6, "OutputStream exists ${output != null} or file exists ${outputFile.exists()}", finalItem
                            )

                        } else showDownloadFailed(5, "Directory not exists", finalItem)
                    } catch (e: Exception) {
                        // A stream cut short counts as a lost connection: the progress entry is
                        // paused for a resume and the notification points to the progress screen,
                        // rather than reporting a failure.
                        if (e.toString() != "java.net.ProtocolException: unexpected end of stream") {
                            showDownloadFailed(7, "$e", finalItem)
                        } else {
                            try {
                                // Rebuilds the same path as in the try block, where outputFile is
                                // scoped.
                                val outputFile = getVideoFile(finalItem, dir)
                                removeProgressIfInternetGone(
                                    5, "Internet GOne No more stream found in download link", finalItem, outputFile
                                )
                            } catch (e: Exception) {
                                showDownloadFailed(8, "$e", finalItem)
                            }
                        }
                    }

                } else showLog("Downloading from this website yet not implemented ${finalItem.website}")
            }.invokeOnCompletion { if (downloading.isEmpty()) stopSelf() }
        } ?: showLog("Service intent is null")
    }

    /**
     * Keeps only letters, digits and spaces in the name. For example, name "My: Clip!", quality
     * "720p" and content type "mp4" give "My Clip 720p.mp4" inside dir.
     */
    internal fun getVideoFile(finalItem: DownloadQueue, dir: File): File {
        var fileName = finalItem.name
        try {
            fileName = fileName.filter { it.isLetterOrDigit() || it == ' ' }
        } catch (e: Exception) {
        }
        return File(dir, "$fileName ${finalItem.quality}.${finalItem.contentType}")
    }

    /**
     * Regex replaces every FRAGMENT occurrence with frag(total + 1); a url without the placeholder
     * is returned unchanged.
     */
    internal fun getNextChunk(
        total: Long,
        finalItem: DownloadQueue
    ): String {
        val segmentNumber = total + 1
        return finalItem.downloadUrl.replace(
            Regex("FRAGMENT"), "frag($segmentNumber)"
        )
    }


    /**
     * Terminal handler for errors. It clears the progress entry through cancelInProgress, shows a
     * toast on the main thread (hence suspend), removes the url, and posts the failed notification
     * one second later on the main looper. stopForeground(false) leaves the foreground state but
     * keeps the notification; no file is deleted.
     */
    internal suspend fun showDownloadFailed(from: Int, reason: String, finalItem: DownloadQueue) {
        databaseRepository.cancelInProgress(finalItem.downloadUrl)
        withContext(Dispatchers.Main) { showToast(this@DownloadService3, R.string.downloading_failed) }
        showLog("Download failed because $reason from $from name")
        downloading -= finalItem.downloadUrl

        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(finalItem.name, getString(R.string.downloading_failed))
        }, 1000L)
        stopForeground(false)
    }

    /**
     * Unlike failure, this leaves the progress row untouched, so its stored pause status remains
     * for a later resume. The partial files also stay in place.
     */
    internal suspend fun showDownloadPaused(from: Int, reason: String, finalItem: DownloadQueue) {
        withContext(Dispatchers.Main) { showToast(this@DownloadService3, R.string.downloading_paused) }
        showLog("Download paused because $reason from $from name")
        downloading -= finalItem.downloadUrl

        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(finalItem.name, getString(R.string.downloading_paused))
        }, 1000L)

        stopForeground(false)
    }

    /**
     * Used when the stream ends early. It sets an existing progress row to paused, so a later
     * start resumes from the partial file with a Range request. stopForeground(true) removes the
     * current notification at once, and the paused notification appears a second later.
     */
    internal suspend fun removeProgressIfInternetGone(from: Int, reason: String, finalItem: DownloadQueue, file: File) {
        showLog("Download Remove internet gone because $reason from $from")
        databaseRepository.getProgressItem(finalItem.downloadUrl)?.let { databaseRepository.updateStatus(it.id, statusPause) }
        downloading -= finalItem.downloadUrl
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(finalItem.name, getString(R.string.downloading_paused))
        }, 1000L)

        stopForeground(true)
    }

    /**
     * Records the item in the completed list with id 0 and the output file's absolute path, then
     * clears the progress entry and removes the url. The delayed notification opens the downloads
     * list when tapped.
     */
    internal suspend fun showDownloadFinished(from: Int, reason: String, finalItem: DownloadQueue, file: File) {
        showLog("Download finished because $reason from $from")
        databaseRepository.insertItemInCompleted(
            CompletedDownloads(
                0,
                finalItem.downloadUrl,
                finalItem.name,
                finalItem.contentType,
                finalItem.size,
                finalItem.website,
                finalItem.quality,
                file.absolutePath
            )
        )
        databaseRepository.cancelInProgress(finalItem.downloadUrl)
        downloading -= finalItem.downloadUrl

        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(finalItem.name, getString(R.string.downloading_finished), true)
        }, 1000L)
        stopForeground(false)
    }

    /**
     * Every flow log goes under downloadFlowTag.
     */
    internal fun showLog(message: String) = showLogMessage(downloadFlowTag, message)

    /**
     * Only logs: coroutines launched from onHandleIntent use their own scope, so they are not
     * cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        showLog("Service destroyed")
    }

    /**
     * Removing the app's task only logs, and running downloads go on.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        showLog("Service destroyed")
    }

    /**
     * Deletes the video file, ignoring errors, then clears the progress entry and removes the url.
     * It is not suspend and shows no toast. The fragment branch deletes its progress file itself
     * after this call.
     */
    internal fun showDownloadCancelled(
        from: Int, reason: String, finalItem: DownloadQueue, file: File
    ) {
        showLog("Download cancelled because $reason from $from")
        try {
            file.delete()
        } catch (e: Exception) {
        }
        databaseRepository.cancelInProgress(finalItem.downloadUrl)
        downloading -= finalItem.downloadUrl

        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(finalItem.name, getString(R.string.downloading_cancelled))
        }, 1000L)
        stopForeground(false)
    }
}
