/*
 * Runs video downloads as an Android foreground service and reports each stage through one shared
 * notification. Every start intent carries a DownloadQueue item, and a coroutine on
 * Dispatchers.Default downloads it into the prepared target directory. Dailymotion items are
 * fetched one numbered fragment at a time, with a fragment counter kept in a cache file. Several
 * other sites are streamed from one URL and resumed with an HTTP Range header. Each run keeps its
 * URL in the shared downloading set and checks the database row's status to detect pause or
 * cancel. A show* handler removes the URL from the set, posts the final notification and leaves
 * the foreground state, and the service stops itself once the set is empty.
 */
package com.example.videodownloader.download.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.getActivity
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.PRIORITY_DEFAULT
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
 * The service is started, not bound, so onBind returns null. All state lives in the shared URL
 * set, and the notification manager is set on every start command.
 */
class DownloadService2 : Service() {

    /**
     * Assigned in createNotificationChannel, which onStartCommand runs before any notify call, so
     * the lateinit is set before use.
     */
    private lateinit var manager: NotificationManager
    /**
     * Holds the URL of each run that is still active. It is a concurrent key set because
     * coroutines on Dispatchers.Default add and remove entries while the download loops check
     * membership on each pass.
     */
    val downloading: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * Resolved lazily through Koin on first use, which is inside a download coroutine or a show*
     * handler.
     */
    private val databaseRepository: DatabaseRepository by inject()

    /**
     * Each start command creates the channel, goes foreground with an initial notification and
     * then launches a separate download coroutine, so several URLs can run at once under the same
     * notification id.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showLog("Service onStartCommand")
        createNotificationChannel()
        // Every notification here uses notificationId, so each later notify call replaces this one
        // instead of adding a new notification.
        startForeground(notificationId, getFirstNotification(intent))
        onHandleIntent(intent)
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // it is killed.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Builds the "Downloading 0%" notification that is shown before any bytes arrive. Tapping it
     * opens the library screen with the intentProgress extra.
     */
    private fun getFirstNotification(intent: Intent?): Notification {
        val libraryIntent = getLibraryIntent().apply {
            putExtra(intentProgress, true)
        }
        // From Android S onward a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // passed there and no flags are passed on older versions.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getActivity(this, 0, libraryIntent, PendingIntent.FLAG_MUTABLE)
        } else {
            getActivity(this, 0, libraryIntent, 0)
        }

        val builder: NotificationCompat.Builder?
        val downloadItem: DownloadQueue? = intent?.getParcelableExtra(currentDownloadItem)

        // The app name is the fallback title when the intent carries no item. On Android O and
        // later it is replaced by the item name, while the older branch always uses the app name.
        var name = getString(R.string.app_name)
        downloadItem?.let {
            name = it.name
        }
        // From Android O a notification must name a channel, and createNotificationChannel has
        // already created this one. Older versions use the builder without a channel and set a
        // priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(name)
                .setContentText("Downloading 0%")
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent)
            return builder.build()
        } else {
            builder = NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Downloading 0%")
                .setSmallIcon(R.drawable.app_icon)
                .setPriority(PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
            return builder.build()

        }
    }

    /**
     * Called once per fragment in the Dailymotion loop and on about every kilobyte in the
     * streaming loop. Each call first stores progress for the URL from the partly written file,
     * then replaces the shared notification.
     */
    fun showProgressNotification(fileName: String, downloadedFile: File, item: DownloadQueue) {
        databaseRepository.updateProgress(item.downloadUrl, downloadedFile)
        val libraryIntent = getLibraryIntent().apply {
            putExtra(intentProgress, true)
        }
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getActivity(this, 0, libraryIntent, PendingIntent.FLAG_MUTABLE)
        } else {
            getActivity(this, 0, libraryIntent, 0)
        }
        // The percentage compares the bytes on disk with item.size, so it only tracks real
        // progress when the item's recorded size matches the file being written.
        val percentage = getFormattedPercentage(downloadedFile.length(), item.size)
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(fileName)
                .setContentText("Downloading $percentage%")
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent)
                .setVibrate(LongArray(1) { 0 })
                .build()
        } else {
            NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.app_icon)
                .setContentText("Downloading $percentage%")
                .setPriority(PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setVibrate(LongArray(1) { 0 })
                .setAutoCancel(false).build()
        }
        // Reusing notificationId updates the single foreground notification in place.
        manager.notify(notificationId, notification)
    }

    /**
     * Posts the final text for a run. The finished flag switches the tap target to the downloads
     * list (intentDownloads); any other outcome opens the in-progress list (intentProgress).
     */
    private fun showOtherNotification(
        fileName: String,
        contentText: String,
        finished: Boolean = false
    ) {

        val libraryIntent = getLibraryIntent()
        showLogMessage("TESTING","showOtherNotification2: $finished")
        if (finished)
            libraryIntent.putExtra(intentDownloads, true)
        else
            libraryIntent.putExtra(intentProgress, true)


        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras.
        // This matters because every PendingIntent here uses request code 0 and the same library
        // intent.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // feasible flags for Android M and above
            val piFlags: Int =
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            getActivity(applicationContext, 0, libraryIntent, piFlags)
        } else {
            // feasible flags for Android versions below M
            val piFlags: Int = PendingIntent.FLAG_UPDATE_CURRENT
            getActivity(applicationContext, 0, libraryIntent, piFlags)
        }

        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this@DownloadService2, notificationChannelId)
                .setContentTitle(fileName)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent)
                .build()
        } else {
            NotificationCompat.Builder(this@DownloadService2)
                .setContentTitle(fileName)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.app_icon)
                .setPriority(PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false).build()
        }
        manager.notify(notificationId, notification)
    }

    /**
     * Must run before any notify call because it assigns manager. Creating a channel that already
     * exists with the same values has no effect, so calling this on every start is harmless.
     */
    private fun createNotificationChannel() {
        manager = ContextCompat.getSystemService(this, NotificationManager::class.java)!!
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
     * A null intent ends the call without launching anything.
     */
    private fun onHandleIntent(intent: Intent?) {
        showLog("Service onHandleIntent")
        if (intent == null) {
            showLog("Service intent is null")
            return
        } else {
            // Each start command launches its own coroutine. Each run holds its url in
            // downloading until it ends, and the service stops once no run is left.
            val scope = CoroutineScope(context = Dispatchers.Default)
            scope.launch {
                // The item comes from the intent rather than from the service's fields, so each
                // coroutine works only on the item it was started with.
                val item: DownloadQueue? = intent.getParcelableExtra(currentDownloadItem)
                val targetDirectory: File? = prepareTargetDirectory()
                if (targetDirectory == null) {
                    showLog("Target Directory is null")
                    return@launch
                } else {
                    if (item != null) {
                        val log = "url ${item.downloadUrl}\n" +
                                " name ${item.name}\n" +
                                " quality ${item.quality}\n" +
                                " size ${item.size}\n" +
                                " website ${item.website}\n"
                        // The log includes URL, name, quality, size and site so that a failed run
                        // can be matched to its item.
                        showCommonLog(log, 33)
                    } else {
                        showLog("Download Item is null")
                        return@launch
                    }
                }
                // The URL is added before the site branch so the show* handlers have an entry to
                // remove and the download loops see the run as active.
                downloading += item.downloadUrl
                // If the directory is absent, mkdir is tried first and then mkdirs. The
                // flag is true when any of the three succeeds.
                val directoryExists = targetDirectory.exists() || targetDirectory.mkdir() || targetDirectory.mkdirs()
                // Dailymotion items are split into fragments whose URLs come from getNextChunk.
                // The branch below streams a single URL instead.
                if (item.isDailyMotionVideo) {
                    if (directoryExists) {
                        showLog("Directory Exists")
                        // Progress file holds the number of fragments already appended to the video file
                        val progressFile = File(cacheDir, item.name + ".dat")
                        val videoFile = getVideoFile(item, targetDirectory)
                        var prog = 0L;
                        if (progressFile.exists()) {
                            showLog("Progress file exists")
                            val inputStream = FileInputStream(progressFile)
                            val dataInputStream = DataInputStream(inputStream)
                            // Resume point: fragments 1..prog are already in the video file, so
                            // getNextChunk asks for prog + 1. It is still empty when the run
                            // stopped before its first fragment.
                            prog = if (progressFile.length() < Long.SIZE_BYTES) 0L else dataInputStream.readLong()
                            dataInputStream.close()
                            inputStream.close()
                        } else {
                            // Only when no progress file exists does the run create the video file
                            // and an empty progress file. An empty progress file later reads as 0
                            // fragments.
                            if (!videoFile.exists()) {
                                if (!videoFile.createNewFile())
                                    showDownloadFailed(2, "Unable to create video file", item)
                            }
                            if (!progressFile.createNewFile()) {
                                showDownloadFailed(3, "Unable to create progress file", item)
                            }
                        }
                        if (!videoFile.exists() || !progressFile.exists()) {
                        } else {
                            showLog("Both files exists")
                            // This keeps fetching fragments until one of the show* handlers
                            // removes the url from downloading.
                            while (item.downloadUrl in downloading) {
                                showProgressNotification(item.name, videoFile, item)
                                // For example, with prog at 3 this requests the URL whose FRAGMENT
                                // marker is replaced by frag(4).
                                val nextChunk = getNextChunk(prog, item)
                                // Each fragment is collected fully in memory and written to disk
                                // only once its stream ends. A pause or cancel partway through a
                                // fragment drops those bytes, and a resume fetches the same
                                // fragment again.
                                val bos = ByteArrayOutputStream()
                                try {
                                    val url = URL(nextChunk)
                                    val ucon = url.openConnection()
                                    if (ucon == null) {
                                        showLog("Ucon is null")
                                    } else {
                                        showLog("Ucon is not null")
                                        val ins = ucon.getInputStream()
                                        val inc = Channels.newChannel(ins)
                                        val outc = Channels.newChannel(bos)
                                        var shouldBreak = false
                                        while (true) {
                                            if (item.downloadUrl !in downloading) {
                                                showLog("Asked to stop ,returning ")
                                                cancel("Stop Downloading")
                                            }
                                            val progressItem =
                                                databaseRepository.getProgressItem(item.downloadUrl)
                                            // A missing progress row counts as cancelled, the same
                                            // as an explicit cancelled status.
                                            when (progressItem?.downloadStatus ?: statusCancelled) {
                                                statusCancelled -> {
                                                    // Cancelling deletes the partial video and the
                                                    // fragment counter, so a new start begins again at
                                                    // fragment 1. Pausing keeps both for a resume.
                                                    showDownloadCancelled(1, item.name, item, videoFile)
                                                    progressFile.delete()
                                                    shouldBreak = true
                                                }
                                                statusPause -> {
                                                    showDownloadPaused(1, item.name, item)
                                                    shouldBreak = true
                                                }
                                                else -> {
                                                    showLog("Going Ahead")
                                                }
                                            }
                                            if (shouldBreak)
                                                break
                                            // A new 1024-byte direct buffer is allocated on every
                                            // pass, so at most one kilobyte is read between status
                                            // checks.
                                            val buffer = ByteBuffer.allocateDirect(1024)
                                            val bytesRead = inc.read(buffer)
                                            if (bytesRead != -1) {
                                                // flip switches the buffer from filling to draining,
                                                // so write copies exactly the bytesRead bytes just
                                                // read.
                                                buffer.flip();
                                                outc.write(buffer)
                                            } else {
                                                // The fragment is appended to the video before the
                                                // counter is rewritten, so the counter never gets
                                                // ahead of the data already in the file.
                                                FileOutputStream(videoFile, true).use { it.write(bos.toByteArray()) }
                                                val os = FileOutputStream(progressFile, false)
                                                val oos = DataOutputStream(os)
                                                // For example, a counter of 3 becomes 4 and replaces
                                                // the file's previous contents, since the stream
                                                // above was opened with append false.
                                                prog++
                                                oos.writeLong(prog)
                                                oos.close()
                                                os.close()
                                                break
                                            }

                                        }
                                        inc.close()
                                        ins.close()
                                        bos.close()
                                        showLog("Worked Fine")
                                    }
                                } catch (e: FileNotFoundException) {
                                    // HttpURLConnection raises FileNotFoundException when the
                                    // server answers a fragment request with 404. A missing next
                                    // fragment is therefore taken to mean all fragments are in the
                                    // file, and the run is recorded as finished.
                                    showDownloadFinished(3, "Next file missing , so download complete", item, videoFile)
                                    progressFile.delete()
                                } catch (e: Exception) {
                                    // Any other error ends the run through showDownloadFailed,
                                    // which removes the URL from downloading, so the fragment loop
                                    // stops.
                                    showDownloadFailed(4, e.toString(), item)
                                }
                            }
                        }
                    } else {
                        showDownloadFailed(1, "Directory not exists", item)
                    }
                } else if (item.isFacebookVideo || item.isTwitterVideo || item.isVimeoVideo || item.isInstagramVideo || item.isLikeeVideo || item.isChingariVideo) {

                    // This try covers the connection setup, the file handling and the copy loop.
                    // Its catch below tells a dropped stream apart from other errors.
                    try {
                        val url = URL(item.downloadUrl)
                        val ucon = url.openConnection()

                        if (directoryExists) {
                            showLog("file name ")
                            val videoFile = getVideoFile(item, targetDirectory)

                            showLog("file name ${videoFile.absolutePath}")

                            var output: FileOutputStream? = null

                            if (videoFile.exists()) {
                                // The resume point is the current file size. For example, a
                                // 500000-byte partial file asks for bytes=500000- so only the rest
                                // is sent.
                                ucon.setRequestProperty("Range", "bytes=" + (videoFile.length()) + "-");
                                ucon.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
                                ucon.setRequestProperty("Accept", "*/*");

                                // connect sends the request so that responseCode can be read. A
                                // 206 reply keeps append mode, and a 200 reply switches it off. A
                                // connection that is not an HttpURLConnection casts to null, which
                                // is not equal to 200, so the file is appended.
                                ucon.connect()
                                // A server that ignores the Range header sends the whole file
                                // again, which then replaces the partial one.
                                output = FileOutputStream(videoFile.absolutePath, (ucon as? HttpURLConnection)?.responseCode != HttpURLConnection.HTTP_OK)
                                showLog("Fb video file exists")
                            } else {
                                showLog("Fb video file not exists , Creating ...")
                                if (videoFile.createNewFile()) {
                                    showLog("File created ")
                                    // The file was just created empty, so append mode starts
                                    // writing at offset zero.
                                    output = FileOutputStream(videoFile.absolutePath, true)
                                } else {
                                    showLog("File not created ")
                                }

                                ucon.connect()
                            }
                            // output stays null only when createNewFile failed, and the message
                            // reports both conditions.
                            if (output == null || !videoFile.exists()) {
                                showDownloadFailed(
                                    6,
                                    "OutputStream exists ${output != null} or file exists ${videoFile.exists()}",
                                    item
                                )
                            } else {
                                showLog("Fb both files exists ")
                                val ins = ucon.getInputStream()
                                val inc = Channels.newChannel(ins)
                                // transferFrom on the file's channel writes at an explicit
                                // position. Passing videoFile.length() each pass places every
                                // chunk right after the bytes already on disk.
                                val outc = output.channel
                                var shouldBreak = false
                                // The loop stops once the file reaches the size recorded for the
                                // item, even if the stream still has data, or when the stream ends.
                                while (videoFile.length() < item.size) {
                                    if (item.downloadUrl !in downloading) {
                                        cancel("Stop Downloading")
                                    }
                                    showLog("Downloading fb video ...")
                                    val progressItem =
                                        databaseRepository.getProgressItem(item.downloadUrl)
                                    when (progressItem?.downloadStatus ?: statusCancelled) {
                                        statusCancelled -> {
                                            // A cancel deletes the partial file through
                                            // showDownloadCancelled. A pause keeps it, so the
                                            // Range request can resume from its length.
                                            showDownloadCancelled(1, item.name, item, videoFile)
                                            shouldBreak = true
                                        }
                                        statusPause -> {
                                            showDownloadPaused(1, "Downloading paused ${item.name}", item)
                                            shouldBreak = true
                                        }
                                        else -> {
                                            // Only while the row is still in progress do the
                                            // stored progress and notification get updated, about
                                            // every kilobyte.
                                            showProgressNotification(item.name, videoFile, item)
                                        }
                                    }
                                    if (shouldBreak)
                                        break
                                    // Up to 1024 bytes are moved per pass to the end of the file, so
                                    // pause and cancel are polled from the database about every
                                    // kilobyte. Nothing moved means the stream has ended.
                                    if (outc.transferFrom(inc, videoFile.length(), 1024) == 0L) break
                                }
                                inc.close()
                                ins.close()
                                output.flush()
                                output.close()

                                outc.close()
                                // This status is read again after the loop. When item.size is zero
                                // or the file already reaches it, the loop body never runs and a
                                // row still in progress is recorded as finished straight away.
                                val status =
                                    databaseRepository.getProgressItem(item.downloadUrl)?.downloadStatus
                                        ?: statusCancelled
                                // Only a row still in progress is recorded as completed; a pause
                                // keeps it, and a cancel (a missing row) leaves no record.
                                if (status == statusProgress) {
                                    showDownloadFinished(4, "File Download Complete", item, videoFile)
                                }
                            }
                        } else {
                            showDownloadFailed(5, "Directory not exists", item)
                        }

                    } catch (e: Exception) {
                        // This matches the exact exception text. That one message pauses the
                        // download, keeping its progress for a resume, and every other exception
                        // is reported as a failure.
                        if (e.toString() != "java.net.ProtocolException: unexpected end of stream") {
                            showDownloadFailed(7, e.toString(), item)
                        } else {
                            try {
                                // The path is built again from the item because videoFile was
                                // declared inside the try and is out of scope here.
                                val videoFile = getVideoFile(item, targetDirectory)
                                removeProgressIfInternetGone(
                                    5,
                                    "Internet GOne No more stream found in download link",
                                    item,
                                    videoFile
                                )
                            } catch (e: Exception) {
                                showDownloadFailed(8, e.toString(), item)
                            }
                        }
                    }
                } else {
                    showLog("Downloading from this website yet not implemented ${item.website}")
                    return@launch
                }
            }.invokeOnCompletion { if (downloading.isEmpty()) stopSelf() }
        }
    }

    /**
     * Keeps only letters, digits and spaces of the name, then adds quality and extension. For
     * example, "My Clip!" with quality 720p and type mp4 becomes "My Clip 720p.mp4" in the
     * directory.
     */
    fun getVideoFile(finalItem: DownloadQueue, directory: File): File {
        return File(
            directory,
            "${
                finalItem.name.filter { it.isLetterOrDigit() || it == ' ' }
            } ${finalItem.quality}.${finalItem.contentType}"
        )
    }

    /**
     * Ends a run as cancelled. It deletes the partial file, calls cancelInProgress for the URL and
     * removes the URL so the loops stop. After 1000 ms it posts the cancelled text on the main
     * looper, replacing the shared notification. stopForeground(false) leaves the foreground state
     * but keeps the notification visible.
     */
    fun showDownloadCancelled(from: Int, reason: String, finalItem: DownloadQueue, file: File) {
        showLog("Download cancelled because $reason from $from")
        try {
            file.delete()
        }catch (ignored:Exception){}
        databaseRepository.cancelInProgress(finalItem.downloadUrl)
        downloading -= finalItem.downloadUrl
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(
                finalItem.name, getString(
                    R.string.downloading_cancelled
                )
            )
        }, 1000)
        stopForeground(false)
    }

    /**
     * Every match of the literal FRAGMENT in the download URL becomes frag(n), where n is the
     * number of completed fragments plus one. For example, 0 completed gives frag(1).
     */
    fun getNextChunk(totalChunks : Long, downloadItem : DownloadQueue): String{
        return "FRAGMENT".toRegex().replace(downloadItem.downloadUrl, "frag(${totalChunks + 1})")
    }

    /**
     * Ends a run as failed. The toast is shown through withContext on the main thread, which a
     * Toast needs. Removing the URL ends whichever download loop is running for it. The from code
     * and reason only go to the log.
     */
    suspend fun showDownloadFailed(from: Int, reason: String, finalItem: DownloadQueue) {
        databaseRepository.cancelInProgress(finalItem.downloadUrl)
        withContext(Dispatchers.Main) {
            showToast(this@DownloadService2, R.string.downloading_failed)
        }
        showLog("Download failed because $reason from $from name")
        downloading -= finalItem.downloadUrl
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(
                finalItem.name, getString(
                    R.string.downloading_failed
                )
            )
        }, 1000)
        stopForeground(false)
    }

    /**
     * Does not touch the database row, because callers reach it after reading statusPause from
     * that row. Removing the URL stops the loop while the partial file, and for Dailymotion items
     * the counter file, stay for a resume.
     */
    suspend fun showDownloadPaused(from: Int, reason: String, finalItem: DownloadQueue) {
        withContext(Dispatchers.Main) {
            showToast(this@DownloadService2, R.string.downloading_paused)
        }
        showLog("Download paused because $reason from $from name")
        downloading -= finalItem.downloadUrl
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(
                finalItem.name, getString(
                    R.string.downloading_paused
                )
            )
        }, 1000)
        stopForeground(false)
    }

    /**
     * Used when the stream ends unexpectedly. Unlike showDownloadPaused, it sets the row to
     * statusPause itself, because here the pause comes from the connection and not from the row.
     * The row must exist for the update to happen, and the partial file is kept.
     */
    suspend fun removeProgressIfInternetGone(
        from: Int,
        reason: String,
        finalItem: DownloadQueue,
        file: File
    ) {
        showLog("Download Remove internet gone because $reason from $from")
        databaseRepository.getProgressItem(finalItem.downloadUrl)?.let { databaseRepository.updateStatus(it.id, statusPause) }
        downloading -= finalItem.downloadUrl
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(
                finalItem.name, getString(
                    R.string.downloading_paused
                )
            )
        }, 1000)
        // true removes the current notification. The delayed "paused" notification is posted
        // afterwards under the same id.
        stopForeground(true)
    }

    /**
     * Records the item in the completed list with the absolute file path, then calls
     * cancelInProgress and removes the URL. The delayed notification passes finished = true, so
     * tapping it opens the downloads list.
     */
    suspend fun showDownloadFinished(from: Int, reason: String, finalItem: DownloadQueue, file: File) {
        showLog("Download finished because $reason from $from")
        withContext(Dispatchers.Main) {
        }
        databaseRepository.insertItemInCompleted(
            CompletedDownloads(
                0,
                finalItem.downloadUrl,
                finalItem.name,
                finalItem.contentType, finalItem.size, finalItem.website, finalItem.quality,
                filePath = file.absolutePath
            )
        )
        databaseRepository.cancelInProgress(finalItem.downloadUrl)
        downloading -= finalItem.downloadUrl
        Handler(Looper.getMainLooper()).postDelayed({
            showOtherNotification(
                finalItem.name, getString(
                    R.string.downloading_finished
                ), true
            )
        }, 1000)
        stopForeground(false)
    }

    /**
     * Sends every message of this service under downloadFlowTag, so the whole download flow can be
     * filtered in the log.
     */
    fun showLog(message:String){
        showLogMessage(downloadFlowTag, message)
    }

    /**
     * Only logs. A coroutine still running keeps its own scope, which is not cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        showLog("Service destroyed")
    }

    /**
     * Only logs, since the default onTaskRemoved does nothing. Downloads continue after the app's
     * task is removed, and the message is the same as in onDestroy.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        showLog("Service destroyed")
    }
}
