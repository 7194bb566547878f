/*
 * Shows finished downloads as a linear list or a two-column grid, lets the user play, delete or
 * share each file, and places native ads around them. onViewCreated wires the clicks, builds both
 * adapters and subscribes to the completed-downloads LiveData of the activity-scoped view model.
 * onResume restores the saved layout, asks the view model to reload, sets MainActivity's back
 * handler and may load an ad for the lists. Each emission switches the empty state, picks the
 * visible ad container and feeds the same rows to both adapters, so the hidden list is already
 * current when the layout is switched.
 */
package com.example.videodownloader.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.example.videodownloader.R
import com.example.videodownloader.ads.loadAndReturnAd
import com.example.videodownloader.ads.showLoadedBannerNativeAd
import com.example.videodownloader.ads.showLoadedNativeAd
import com.example.videodownloader.browser.IBackPressed
import com.example.videodownloader.data.database.CompletedDownloads
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.videoplayer.ItemModel
import com.example.videodownloader.data.videoplayer.actionDelete
import com.example.videodownloader.data.videoplayer.actionPlay
import com.example.videodownloader.data.videoplayer.openVideoPlayer
import com.example.videodownloader.data.videoplayer.shareMedia
import com.example.videodownloader.data.videoplayer.typeDownloads
import com.example.videodownloader.databinding.FragmentDownloadsBinding
import com.example.videodownloader.ui.activities.Base
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.adaptors.CompletedAdaptor
import com.example.videodownloader.ui.adaptors.CompletedAdaptorGrid
import com.example.videodownloader.ui.dialogs.SimpleDialog
import com.example.videodownloader.utils.isOnline
import com.google.android.gms.ads.nativead.NativeAd
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import java.io.File

class DownloadsFragment : Fragment() {

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for it gets this
     * same instance and its LiveData.
     */
    private val databaseViewModel: DatabaseViewModel by activityViewModel()
    private lateinit var completedAdaptor: CompletedAdaptor
    private lateinit var completedAdaptorGrid: CompletedAdaptorGrid
    lateinit var binding: FragmentDownloadsBinding
    /**
     * Share-tap gate that both adapters use; a share in either list blocks shares in both for one
     * second.
     */
    private var performAction = true
    /**
     * Cached bottom ad from onViewCreated, so the observer can reuse it in the small slot; stays
     * null until that load delivers an ad.
     */
    private var bottomNativeAd: NativeAd? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so it must be set here before onViewCreated, onResume or the
        // observer read it.
        binding = FragmentDownloadsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListeners()
        getCompletedData()


        // Loaded once per view; when an ad arrives it fills layoutNative and is cached for the
        // observer's two-or-more-items case.
        binding.ivBack.context.loadAndReturnAd(getString(R.string.new_native_banner_bottom)) {
            if (it != null) {
                bottomNativeAd = it
                showLoadedNativeAd(
                    binding.ivBack.context,
                    binding.layoutNative,
                    R.layout.native_ad_layout_main,
                    it
                )
            }
        }

    }


    private fun initClickListeners() {
        binding.apply {
            ivBack.setOnClickListener { mainActivity.onBackPressed() }
            ivList.setOnClickListener {
                // The setter writes the flipped value straight to preferences, and the layout is
                // then redrawn from that value, so the choice survives leaving the screen.
                listValue = !listValue
                adjustListLayout(listValue)
            }
        }
    }

    private fun adjustListLayout(listValue: Boolean) {
        binding.apply {

            // true means linear list; the icon shows the mode a tap switches to. Both
            // RecyclerViews always keep their adapters and only visibility changes.
            if (listValue) {
                ivList.setImageResource(R.drawable.ic_grid)
                rvCompletedGrid.visibility = View.GONE
                rvCompleted.visibility = View.VISIBLE
            } else {
                ivList.setImageResource(R.drawable.ic_list)
                rvCompletedGrid.visibility = View.VISIBLE
                rvCompleted.visibility = View.GONE
            }

        }
    }

    /**
     * Has no backing field: every read and write goes to MainActivity's preferences, so it needs
     * the fragment attached to a MainActivity.
     */
    private var listValue: Boolean
        set(value) {
            mainActivity.sharedPreferences.listLayoutValue = value
        }
        get() =
            mainActivity.sharedPreferences.listLayoutValue


    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the view matches the stored preference.
        adjustListLayout(listValue)
        // The result arrives through the allCompletedVideos observer registered in
        // getCompletedData.
        databaseViewModel.getAllCompletedDownloads()
        // Any exception, for example from requireActivity while detached, is swallowed so the rest
        // of onResume still runs.
        try {
            if (requireActivity() is MainActivity)
                (requireActivity() as MainActivity).iBackPressed =
                    onResumeBackPressed(requireActivity() as MainActivity)

        } catch (_: Exception) {
        }


        // The list ad is loaded only when online and the remote flag equals 1; otherwise
        // layoutNative becomes INVISIBLE and keeps its space, whereas the observer uses GONE.
        if (isOnline(binding.ivBack.context)) {
            if (databaseViewModel.databaseRepository.remoteConfig.downloadFragmentNative.value == 1) {
                loadListNativeAd()
            } else binding.layoutNative.visibility = View.INVISIBLE
        } else binding.layoutNative.visibility = View.INVISIBLE

    }


    private fun getCompletedData() {
        completedAdaptor = CompletedAdaptor(
            requireContext(), databaseViewModel
        ) { item, _, action ->
            when (action) {
                // The callback's middle argument is ignored; the action value picks play or
                // delete, and every other value shares.
                actionPlay -> {
                    // Does nothing when detached; the cast assumes the host extends Base, which
                    // runs the player lambda through playVideoAfterAd.
                    context?.let {
                        (it as Base).playVideoAfterAd(videoPlayAction(item, it))
                    }
                }

                actionDelete -> {
                    // A new dialog for each tap; deleteAction gets it so it can dismiss it after
                    // deleting.
                    val sd = SimpleDialog(
                        requireContext(), getString(R.string.do_you_want_to_delete_this_item)
                    )
                    sd.setPositiveAction(deleteAction(item, sd))
                    sd.show()
                }

                else -> {
                    context?.let { ctx ->
                        // Ignores repeated share taps for one second
                        if (performAction) {
                            performAction = false
                            // Posted on the activity's main looper, so the flag is reset on the UI
                            // thread where it is read.
                            Handler((ctx as Activity).mainLooper).postDelayed(
                                { performAction = true },
                                1000
                            )
                            ctx.shareMedia(
                                item.filePath
                            )
                        }
                    }
                }
            }
        }

        // Handles the same three actions as the list adapter's callback; a change to one needs the
        // same change to the other.
        completedAdaptorGrid = CompletedAdaptorGrid(
            requireContext(), databaseViewModel
        ) { item, _, action ->
            when (action) {
                actionPlay -> {
                    context?.let {
                        (it as Base).playVideoAfterAd(
                            videoPlayAction(
                                item,
                                it
                            )
                        )
                    }
                }

                actionDelete -> {

                    val sd = SimpleDialog(
                        requireContext(), getString(R.string.do_you_want_to_delete_this_item)
                    )

                    sd.setPositiveAction(
                        deleteAction(item, sd)
                    )
                    sd.show()
                }

                else -> {
                    context?.let { ctx ->
                        if (performAction) {
                            performAction = false
                            Handler((ctx as Activity).mainLooper).postDelayed(
                                { performAction = true },
                                1000
                            )
                            ctx.shareMedia(
                                item.filePath
                            )
                        }
                    }
                }
            }

        }
        binding.apply {
            rvCompleted.adapter = completedAdaptor

            rvCompletedGrid.apply {
                // Two columns: rows whose view type is grid_ad_holder span both, and each video
                // takes one, so videos pair up two per row.
                layoutManager = GridLayoutManager(requireContext(), 2).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return when (completedAdaptorGrid.getItemViewType(position)) {
                                R.layout.grid_ad_holder -> 2
                                else -> 1
                            }
                        }
                    }
                }
                adapter = completedAdaptorGrid
            }

        }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and binding is
        // not touched afterwards.
        databaseViewModel.allCompletedVideos.observe(viewLifecycleOwner) { res ->
            if (res.isEmpty()) {
                showEmptyUi()
            } else showMainUi()
            // With two or more items the ad moves to the small downloadAdLayout slot, using the
            // cached ad if there is one; a newly loaded ad is shown only if it arrives and is not
            // cached.
            if (res.size >= 2) {
                binding.layoutNative.visibility = View.GONE
                binding.downloadAdLayout.visibility = View.VISIBLE
                if (bottomNativeAd != null) binding.layoutNative.context.showLoadedBannerNativeAd(
                    binding.downloadAdLayout, R.layout.native_ad_small, bottomNativeAd
                )
                else binding.ivBack.context.loadAndReturnAd(
                    getString(R.string.new_native_banner_bottom)
                ) {
                    if (it != null) binding.layoutNative.context.showLoadedBannerNativeAd(
                        binding.downloadAdLayout, R.layout.native_ad_small, it
                    )
                }
            } else {
                // With zero or one item, layoutNative is shown only when online and the remote
                // flag is 1, and the small slot is hidden.
                if (isOnline(binding.ivBack.context)) {
                    if (databaseViewModel.databaseRepository.remoteConfig.downloadFragmentNative.value == 1) {
                        binding.layoutNative.visibility = View.VISIBLE
                        binding.downloadAdLayout.visibility = View.GONE
                    } else binding.layoutNative.visibility = View.GONE

                } else binding.layoutNative.visibility = View.GONE

            }

            // Both adapters get the same rows, so either layout shows current data when toggled.
            completedAdaptor.updateList(res)
            completedAdaptorGrid.updateList(binding.ivBack.context, res)
        }
    }

    /**
     * Hides layoutRv, the container of both lists, and shows the no-data image and text.
     */
    private fun showEmptyUi() {
        binding.apply {
            ivNoData.visibility = View.VISIBLE
            tvNoData.visibility = View.VISIBLE
            layoutRv.visibility = View.GONE
        }
    }

    private fun showMainUi() {
        binding.apply {
            ivNoData.visibility = View.GONE
            tvNoData.visibility = View.GONE
            layoutRv.visibility = View.VISIBLE

        }
    }


    /**
     * Skipped when detached; the loaded ad goes to both adapters, so each list can show it.
     */
    private fun loadListNativeAd() {
        context?.let {
            it.loadAndReturnAd(getString(R.string.native_downloads)) {
                completedAdaptor.updateAd(it)
                completedAdaptorGrid.updateAd(it)
            }
        }

    }

    /**
     * Opens the completed file in VideoPlayerActivity.
     */
    private fun videoPlayAction(item: CompletedDownloads, context: Context): () -> Unit = {
        openVideoPlayer(ItemModel(item.name, item.filePath, typeDownloads), context)
    }

    /**
     * Deletes the file and its completed row, then closes the confirmation dialog.
     */
    private fun deleteAction(item: CompletedDownloads, dialog: SimpleDialog): () -> Unit = {
        File(item.filePath).delete()
        databaseViewModel.deleteFromCompleted(item.downloadUrl)
        dialog.dismiss()
    }

    /**
     * While this tab is shown, back pops the fragment back stack, as on the other tabs.
     */
    private fun onResumeBackPressed(mainActivity: MainActivity): IBackPressed = IBackPressed {
        // Pops the activity's fragment back stack; popBackStack does nothing when that stack is
        // empty.
        mainActivity.supportFragmentManager.popBackStack()
    }

    /**
     * Throws when the fragment is detached or its host is not MainActivity; used by the back
     * button and listValue.
     */
    private val mainActivity: MainActivity
        get() = requireActivity() as MainActivity

}
