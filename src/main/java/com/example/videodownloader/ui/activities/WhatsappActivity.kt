/*
 * Shows the videos that WhatsappViewModel loads in two RecyclerViews, one list and one grid, with
 * only the one matching the saved layout choice visible. Loading runs through getVideos, whose
 * callback starts the storage permission request, and the ViewModel's status drives which of the
 * progress bar, list, Allow button or empty text is shown. Row taps from both adaptors come back
 * to onItemAction, which plays, shares or deletes the file by its path.
 */
package com.example.videodownloader.ui.activities

import android.Manifest
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.example.videodownloader.R
import com.example.videodownloader.ads.loadAndShowNativeAdNew
import com.example.videodownloader.data.trending.statusError
import com.example.videodownloader.data.trending.statusPermissionError
import com.example.videodownloader.data.trending.statusRequesting
import com.example.videodownloader.data.trending.statusSuccess
import com.example.videodownloader.data.videoplayer.ItemModel
import com.example.videodownloader.data.videoplayer.PlayerModel
import com.example.videodownloader.data.videoplayer.actionDelete
import com.example.videodownloader.data.videoplayer.actionPlay
import com.example.videodownloader.data.videoplayer.actionShare
import com.example.videodownloader.data.videoplayer.openVideoPlayer
import com.example.videodownloader.data.videoplayer.shareMedia
import com.example.videodownloader.data.videoplayer.typeWhatsapp
import com.example.videodownloader.databinding.ActivityWhatsappBinding
import com.example.videodownloader.ui.adaptors.FilesAdaptor
import com.example.videodownloader.ui.adaptors.FilesAdaptorGrid
import com.example.videodownloader.ui.dialogs.DeleteDialog
import java.io.File

/**
 * Lists the WhatsApp status videos as list or grid (the shared layout choice), after asking for
 * storage permission; play opens the player that can save them, share and delete act on the file.
 */
class WhatsappActivity : Base() {
    private lateinit var binding: ActivityWhatsappBinding
    private lateinit var filesAdaptor: FilesAdaptor
    private lateinit var filesAdaptorGrid: FilesAdaptorGrid

    // A refusal leaves the permission screen with its Allow button.
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // Passes a no-op instead of a new permission request, so a refusal ends here instead
            // of asking again in a loop.
            whatsappViewModel.getVideos(this) {}
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWhatsappBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both adaptors share onItemAction, so list and grid rows act the same.
        filesAdaptor = FilesAdaptor(this, databaseViewModel, ::onItemAction)
        filesAdaptorGrid = FilesAdaptorGrid(this, databaseViewModel, ::onItemAction)
        binding.rvFiles.adapter = filesAdaptor
        binding.rvFilesGrid.adapter = filesAdaptorGrid
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivList.setOnClickListener {
            // The flipped value is saved before adjustListLayout reads it back, so the choice also
            // holds for the next visit.
            sharedPreferences.listLayoutValue = !sharedPreferences.listLayoutValue
            adjustListLayout()
        }
        binding.btnAllow.setOnClickListener { getVideos() }
        whatsappViewModel.status.observe(this) { showStatus(it) }
        // Both adaptors get every update, so switching layout needs no reload.
        whatsappViewModel.allVideos.observe(this) { videos ->
            filesAdaptor.updateList(videos, true)
            filesAdaptorGrid.updateList(this, videos, true)
            // An empty result shows the no-videos text and hides the list.
            if (videos.isEmpty()) showStatus(statusError)
        }
        // The layout is set before loading, so the right view is visible when the first results
        // arrive.
        adjustListLayout()
        getVideos()
        if (databaseViewModel.databaseRepository.remoteConfig.whatsAppScreenNative.value == 1)
            loadAndShowNativeAdNew(binding.layoutNative, R.layout.native_ad_small, getString(R.string.new_native_banner_bottom))
        else binding.layoutNative.isVisible = false
    }

    /**
     * The lambda runs the permission request; the Allow button calls this again after a refusal.
     */
    private fun getVideos() = whatsappViewModel.getVideos(this) {
        permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun onItemAction(model: PlayerModel, position: Int, action: String) {
        when (action) {
            actionPlay -> playVideoAfterAd {
                openVideoPlayer(ItemModel(model.name, model.realPath, typeWhatsapp), this)
            }
            actionShare -> shareMedia(model.realPath)
            actionDelete -> DeleteDialog(this, model) {
                // The row is dropped through deleteMedia only when File.delete returns true, so a
                // file that could not be deleted stays listed.
                if (File(model.realPath).delete()) whatsappViewModel.deleteMedia(model.realPath)
            }.show()
        }
    }

    private fun adjustListLayout() = with(binding) {
        val asList = sharedPreferences.listLayoutValue
        // The icon shows the layout a tap switches to: in list mode it shows the grid icon.
        ivList.setImageResource(if (asList) R.drawable.ic_grid else R.drawable.ic_list)
        rvFiles.isVisible = asList
        rvFilesGrid.isVisible = !asList
    }

    // The state names are the ones WhatsappViewModel posts.
    private fun showStatus(state: String) = with(binding) {
        progressBar.isVisible = state == statusRequesting
        // A prefix match, so any state beginning with statusSuccess shows the list, while the
        // other checks need exact matches.
        layoutRv.isVisible = state.startsWith(statusSuccess)
        btnAllow.isVisible = state == statusPermissionError
        tvNoData.isVisible = state == statusError || state == statusPermissionError
        // Every state other than statusError picks the permission text, but tvNoData is visible
        // with it only for statusPermissionError.
        tvNoData.setText(if (state == statusError) R.string.no_videos_found else R.string.storage_permission_required)
    }
}
