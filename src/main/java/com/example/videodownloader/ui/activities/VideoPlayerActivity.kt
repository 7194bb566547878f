/*
 * Plays one video item passed in the launching intent with ExoPlayer and, for one item type, lets
 * the user copy the source file into a target directory and record it as a completed download.
 * onCreate runs a fixed order: it inflates the layout and reads the item, starts loading a
 * back-press interstitial, builds the player, then wires clicks, because initPlayer and the click
 * handlers read the binding and item set first. The player and the nullable interstitial are
 * shared across the lifecycle callbacks, which pause the player on back press and in onPause and
 * release it in onDestroy. Back press shows the interstitial once one has loaded, and that ad's
 * close callback finishes the activity.
 */
package com.example.videodownloader.ui.activities

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.example.videodownloader.R
import com.example.videodownloader.ads.TrendingVideoBackPressInterstatial
import com.example.videodownloader.ads.showPlayerAd
import com.example.videodownloader.data.database.CompletedDownloads
import com.example.videodownloader.data.videoplayer.ItemModel
import com.example.videodownloader.data.videoplayer.playerItem
import com.example.videodownloader.data.videoplayer.typeWhatsapp
import com.example.videodownloader.databinding.SimpleExoLayoutBinding
import com.example.videodownloader.utils.getExoItem
import com.example.videodownloader.utils.prepareTargetDirectory
import com.example.videodownloader.utils.showLogMessage
import com.example.videodownloader.utils.showToast
import com.example.videodownloader.utils.typeMp4
import com.example.videodownloader.utils.whatsappCopyTag
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ts.TsExtractor
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.io.File
import java.util.ArrayList
import java.util.Locale

class VideoPlayerActivity : Base() {

    /**
     * Assigned in initPlayer during onCreate; onPause, onBackPressed and onDestroy use it without
     * a check, so it must be built before any of them run.
     */
    private lateinit var player: SimpleExoPlayer
    /**
     * Created in initTrackSelector before the player builder receives it.
     */
    private lateinit var trackSelector: DefaultTrackSelector
    /**
     * Null when the intent carries no extra under playerItem; media loading and the copy action
     * are then skipped.
     */
    private var item: ItemModel? = null
    /**
     * Stays null until the ad's load callback delivers an ad, so back presses before then finish
     * immediately.
     */
    private var backInterstitialAd: InterstitialAd? = null

    private lateinit var binding: SimpleExoLayoutBinding

    /**
     * Order matters: doInit sets binding and item, which initPlayer and initCLickListeners read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doInit()
        loadBackInterstatial()
        initPlayer()
        initCLickListeners()
    }

    /**
     * Switches to sensor-driven rotation one second later through a handler on the main looper, so
     * the request runs on the UI thread after playback setup has started.
     */
    private fun setOrientation() {
        Handler(mainLooper).postDelayed({
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }, 1000)
    }

    /**
     * Pausing first keeps playback from continuing behind the ad; when an ad is shown, finishing
     * is left to its onClose callback.
     */
    override fun onBackPressed() {
        player.pause()
        if (backInterstitialAd != null) backInterstitialAd?.show(this)
        else finish()
    }

    /**
     * onFailure does nothing, so a failed load leaves backInterstitialAd null and back press falls
     * through to finish().
     */
    private fun loadBackInterstatial() {
        TrendingVideoBackPressInterstatial.getInstance()
            .loadInterstitialAd(this,
                getString(R.string.Download_PlayerVideoBackClickInterstatial),
                onClose = {
                    finish()
                },
                onFailure = {

                },
                onAdLoad = {
                    backInterstitialAd = it
                })

    }

    private fun initCLickListeners() {
        // The toolbar back icon reuses onBackPressed, so it also goes through the ad path.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        // Copies the item's file into the directory from prepareTargetDirectory under the same
        // name, logging each step through showCopyMessage; every failing branch shows the
        // downloading_failed toast.
        binding.ivDownload.setOnClickListener {
            item?.let {
                val sourceFile = File(item?.filePath)
                if (sourceFile.exists()) {
                    try {
                        prepareTargetDirectory()?.let { targetDirectory ->

                            // if target directory is not created then copy will fail
                            // and db entry will not be created
                            // so better check if directory is created or not
                            var isTargetDirectoryCreated = false
                            // mkdir creates only the last path element, so mkdirs is tried next
                            // for the case where parent directories are absent too.
                            if (targetDirectory.exists()) {
                                isTargetDirectoryCreated = true
                            } else {
                                if (targetDirectory.mkdir()) {
                                    isTargetDirectoryCreated = true
                                } else if (targetDirectory.mkdirs())
                                    isTargetDirectoryCreated = true
                            }

                            val dstFile = File(targetDirectory, sourceFile.name)
                            if (isTargetDirectoryCreated) {
                                // Only this branch, where the destination is newly created, adds a
                                // completed-download record; when a file of that name already
                                // exists it is overwritten and only the toast follows.
                                if (!dstFile.exists()) {
                                    showCopyMessage("destination file not exists , creating ... ")
                                    if (dstFile.createNewFile()) {
                                        showCopyMessage("destination file created , copying ... ")
                                        showCopyMessage("directory ${targetDirectory.absolutePath}")
                                        showCopyMessage("directory exists ${targetDirectory.exists()}")
                                        showCopyMessage("src file ${sourceFile.absolutePath}")
                                        showCopyMessage("dst file ${dstFile.absolutePath}")
                                        showCopyMessage("src file exists ${sourceFile.exists()}")
                                        showCopyMessage("dst file exists ${dstFile.exists()}")
                                        // overwrite is true because createNewFile has just made an
                                        // empty file at dstFile, and copyTo with false would throw
                                        // on an existing target.
                                        sourceFile.copyTo(dstFile, true)
                                        showToast(
                                            this,
                                            R.string.downloading_finished
                                        )
                                        // downloadUrl holds the source path and size the source
                                        // length; content type, website label and quality are
                                        // fixed values, not read from the file.
                                        databaseViewModel.addItemInCompleted(
                                            CompletedDownloads(
                                                downloadUrl = sourceFile.absolutePath,
                                                name = sourceFile.name,
                                                size = sourceFile.length(),
                                                contentType = typeMp4,
                                                website = "Whatsapp",
                                                quality = "360p",
                                                filePath = dstFile.absolutePath
                                            )
                                        )
                                        showCopyMessage("copied successfully 1")
                                    } else {

                                        showCopyMessage("copy failed because , could not create destination file... ")
                                        showToast(
                                            this,
                                            R.string.downloading_failed
                                        )
                                    }
                                } else {
                                    showCopyMessage("destination file exists , copying ... ")
                                    showCopyMessage("directory ${targetDirectory.absolutePath}")
                                    showCopyMessage("directory exists ${targetDirectory.exists()}")
                                    showCopyMessage("src file ${sourceFile.absolutePath}")
                                    showCopyMessage("dst file ${dstFile.absolutePath}")
                                    showCopyMessage("src file exists ${sourceFile.exists()}")
                                    showCopyMessage("dst file exists ${dstFile.exists()}")
                                    // Replaces the existing destination contents in place.
                                    sourceFile.copyTo(dstFile, true)
                                    showToast(
                                        this,
                                        R.string.downloading_finished
                                    )

                                    showCopyMessage("copied successfully 2")
                                }
                            } else {

                                showCopyMessage("copy failed because , target directory not exists ... ")
                                showToast(
                                    this,
                                    R.string.downloading_failed
                                )
                            }

                        }

                            ?: run {
                                showCopyMessage("copy failed because , target directory is null ... ")
                                showToast(this, R.string.downloading_failed)
                            }


                    } catch (e: Exception) {
                        showCopyMessage("copy failed because exception  ${e.toString()}... ")
                        showToast(this, R.string.downloading_failed)
                    }
                } else {
                    showCopyMessage("copy failed because source file not exists ... ")
                    showToast(this, R.string.downloading_failed)
                }
            }
                ?: run {
                    showCopyMessage("copy failed because item is null ... ")
                    showToast(this, R.string.downloading_failed)
                }
        }
    }

    /**
     * Routes all copy diagnostics to showLogMessage under the single whatsappCopyTag.
     */
    private fun showCopyMessage(msg: String) {
        showLogMessage(whatsappCopyTag, msg)
    }

    /**
     * Builds the player from the track selector, a media source factory and a renderers factory,
     * attaches it to the view, and loads and starts media only when item is present.
     */
    private fun initPlayer() {

        initTrackSelector()

        // Sets the TS extractor's timestamp search window to 1500 packets' worth of bytes, used
        // when scanning MPEG-TS streams for timestamps.
        val mediaSourceFactory =
            DefaultMediaSourceFactory(
                this,
                DefaultExtractorsFactory()
                    .setTsExtractorTimestampSearchBytes(
                        1500 * TsExtractor.TS_PACKET_SIZE
                    )
            )

        // EXTENSION_RENDERER_MODE_ON allows extension renderers when present, placed after the
        // built-in renderers in preference.
        val exoPlayerBuilder = SimpleExoPlayer.Builder(
            this, DefaultRenderersFactory(this)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        )

        player = exoPlayerBuilder.setTrackSelector(trackSelector)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
        val videoView = binding.videoView
        videoView.player = player
        item?.let {
            // The download button appears only for the typeWhatsapp item type, the only type for
            // which the copy action is offered.
            if (it.itemType == typeWhatsapp) {
                binding.ivDownload.visibility = View.VISIBLE
            } else {
                binding.ivDownload.visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_title).text = it.title
            val mediaItem = getExoItem(it)
            player.setMediaItem(mediaItem)
            // playWhenReady is set before prepare, so playback starts as soon as enough media is
            // buffered.
            player.playWhenReady = true
            player.prepare()
            binding.videoView.showController()
            // The native ad decision runs only for landscape videos; for portrait videos
            // layoutNative keeps its layout-defined visibility until onConfigurationChanged sets
            // it.
            if (!it.isPortraitVideo(this)) {
                // A remote config value of exactly 1 enables the player native ad; any other value
                // hides its container.
                if (databaseViewModel.databaseRepository.remoteConfig.videoPlayerNative.value == 1) {
                    showPlayerAd(
                        binding.layoutNative,
                        R.layout.native_ad_player,
                        adKey = getString(R.string.native_player)
                    )
                    binding.layoutNative.visibility = View.VISIBLE
                } else {
                    binding.layoutNative.visibility = View.GONE
                }
            }
            // Reached only when item is non-null, so a missing item keeps the activity's default
            // orientation.
            setOrientation()

        }
    }

    /**
     * Prefers audio tracks matching the device's system locales, passed as ISO 639-2 three-letter
     * codes from isO3Language.
     */
    private fun initTrackSelector() {
        trackSelector = DefaultTrackSelector(this)
        // update track selector to the system default
        // language of the device
        if (SDK_INT >= Build.VERSION_CODES.N) {
            // Resources.getSystem() gives the device-wide configuration rather than the app's.
            // Locales keep their list order, so English then French yields the preference eng,
            // fra.
            val locales: LocaleList = Resources.getSystem().configuration.locales
            val language = ArrayList<String>()
            for (index in 0 until locales.size()) {
                val locale = locales[index]
                language.add(locale.isO3Language)
            }
            val builder = trackSelector.buildUponParameters()
            trackSelector.setParameters(
                builder.setPreferredAudioLanguages(*language.toTypedArray()))

        } else {
            // Here SDK_INT is below N, so the deprecated single locale field supplies the one
            // preferred language.
            val locale: Locale =
                if (SDK_INT >= Build.VERSION_CODES.N) {
                    Resources.getSystem().configuration.locales[0]
                } else {
                    Resources.getSystem().configuration.locale
                }
            trackSelector.setParameters(trackSelector.buildUponParameters()
                .setPreferredAudioLanguage(locale.isO3Language))
        }
    }

    /**
     * Must run first: it installs the view binding and reads the item parcel from the intent under
     * the playerItem key.
     */
    private fun doInit() {
        binding = SimpleExoLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        item = intent.getParcelableExtra(playerItem)
    }

    /**
     * Pauses rather than releases, so returning to the activity keeps the prepared media and
     * position.
     */
    override fun onPause() {
        player.pause()
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Shows the native ad container only when rotated to portrait while the video itself is
        // not portrait, without consulting the remote config flag; item is null-checked first so
        // the safe call feeding the !! is not null.
        binding.layoutNative.isVisible =
            (item != null &&
                    newConfig.orientation == Configuration.ORIENTATION_PORTRAIT &&
                    !item?.isPortraitVideo(this)!!)
    }

    /**
     * stop then release frees decoders and player resources; the player must not be used after
     * this.
     */
    override fun onDestroy() {
        player.stop()
        player.release()
        super.onDestroy()
    }

}
