/*
 * Presents the download queue in a bottom-anchored dialog and starts a download for the entry the
 * user selects. onCreate builds the layout, attaches the list adapter and a LiveData observer,
 * asks the view model to load the queue, and then wires the buttons. selectedPos is shared state:
 * the adapter's click callback writes it and startDownloading reads it. The starting path rejects
 * items already in progress or completed, claims a free service number, records a progress row,
 * and hands off to the download module.
 */
package com.example.videodownloader.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.example.videodownloader.R
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.data.database.ProgressDownloads
import com.example.videodownloader.databinding.VideoQueueDialogBinding
import com.example.videodownloader.download.startDownloading
import com.example.videodownloader.download.statusProgress
import com.example.videodownloader.ui.adaptors.DownloadQueueAdaptor
import com.example.videodownloader.utils.initLoadingDialog
import com.example.videodownloader.utils.loadImage
import com.example.videodownloader.utils.showToast

class QueueDialog(
    var mcontext: Context,
    private val databaseViewModel: DatabaseViewModel,
    private val owner: LifecycleOwner,
    private val moveToProgress: () -> Unit
) :
    Dialog(mcontext, R.style.QueueDialog) {
    private lateinit var binding: VideoQueueDialogBinding
    private lateinit var queueAdaptor: DownloadQueueAdaptor
    /**
     * Index into the queue list; it starts at the first entry and changes only through adapter
     * clicks.
     */
    private var selectedPos = 0
    /**
     * Stored so onStop can detach exactly this observer.
     */
    private var queueObserver: Observer<ArrayList<DownloadQueue>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
        mcontext.initLoadingDialog()
        initQueueList()
        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        try {
            binding.btnDownload.setOnClickListener {
                startDownloading()
            }
            binding.ivCross.setOnClickListener {
                dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startDownloading() {
        // Uses the LiveData's current value rather than observing it, so a null or empty queue
        // makes the button do nothing and leaves the dialog open.
        val list = databaseViewModel.allDownloadQueue.value
        if (list != null && list.isNotEmpty())
            // Protects against an outdated index: with selectedPos 3 and a list of size 2, nothing
            // happens and the dialog stays open.
            if (selectedPos < list.size) {
                val item: DownloadQueue = list[selectedPos]
                // The in-progress check comes first, so an item found in both places gets the
                // "already downloading" message.
                if (databaseViewModel.isItemAlreadyInProgress(item))
                    showToast(mcontext, R.string.item_already_downloading)
                else if (databaseViewModel.isItemAlreadyInCompleted(item))
                    showToast(mcontext, R.string.item_already_downloaded)
                else {
                    val freeService = databaseViewModel.getFreeService()
                    // A value of 0 means no slot is free; any other value becomes the service id
                    // for both the progress row and the download.
                    if (freeService != 0) {
                        showToast(mcontext, "Download Started …")
                        // The progress row is stored before startDownloading runs, and removed
                        // again when the download is refused.
                        databaseViewModel.addItemInProgress(
                            ProgressDownloads(
                                0,
                                freeService,
                                item.downloadUrl,
                                item.pageUrl,
                                item.name,
                                item.contentType,
                                item.size,
                                0L,
                                item.website,
                                item.quality,
                                "",
                                item.thumbnailUrl,
                                item.duration,
                                statusProgress
                            )
                        )
                        // The named arguments resolve to the imported top-level startDownloading,
                        // not to this private method. A false result removes the progress row,
                        // matched by downloadUrl.
                        if (!startDownloading(
                            context = mcontext,
                            queue = item,
                            service = freeService,
                            moveToProgress = moveToProgress
                        )) databaseViewModel.cancelInProgress(item.downloadUrl)
                    } else {
                        showToast(mcontext, R.string.maximum_downloads_reached)
                    }
                }
                // Reached for every outcome once the index is valid: a started download, a
                // refusal, a duplicate, or no free slot.
                dismiss()
            }
    }

    private fun initQueueList() {
        // The adapter receives the initial selection, and each click updates the field first and
        // then the adapter's highlight.
        queueAdaptor = DownloadQueueAdaptor(context, selectedPos) { _, pos ->
            selectedPos = pos
            queueAdaptor.updateSelected(selectedPos)
        }
        binding.rvLinks.adapter = queueAdaptor
        databaseViewModel.allDownloadQueue.observe(owner, Observer<ArrayList<DownloadQueue>> { list ->
            if (list.isNotEmpty()) {
                // The header always shows the first queue entry, not the selected one; empty lists
                // are skipped, so earlier content stays visible.
                val item = list[0]
                binding.tvTitle.text = item.name
                loadImage(
                    context,
                    item.thumbnailUrl,
                    binding.ivThumbnail,
                    R.drawable.default_placeholder
                )
                queueAdaptor.updateList(list)
            }
        }.also { queueObserver = it })
        // The load is requested only after the observer is attached, so its result reaches the
        // list.
        databaseViewModel.getDownloadQueue()
    }

    // Runs on dismiss: the host outlives this dialog, so its observer goes with the dialog.
    override fun onStop() {
        super.onStop()
        queueObserver?.let { databaseViewModel.allDownloadQueue.removeObserver(it) }
    }

    private fun initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = VideoQueueDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Anchors the dialog to the screen bottom at full width, with a transparent frame
            // behind the layout.
            attributes.gravity = Gravity.BOTTOM
            decorView.setBackgroundColor(Color.TRANSPARENT)
        }

    }

}
