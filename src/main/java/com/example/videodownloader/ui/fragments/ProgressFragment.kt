/*
 * Lists downloads in progress, lets the user pause or resume, cancel, or open each item's source
 * page, and shows a native ad when enabled. The adapter's action callback turns row taps into
 * database status updates and restarts downloads. An observer on allProgressVideos toggles between
 * an empty placeholder and the list. While the fragment is resumed, a main-looper handler polls
 * in-progress downloads once a second, and onPause stops it.
 */
package com.example.videodownloader.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.videodownloader.R
import com.example.videodownloader.ads.loadAndReturnAd
import com.example.videodownloader.ads.showLoadedNativeAd
import com.example.videodownloader.browser.IBackPressed
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.databinding.FragmentProgressBinding
import com.example.videodownloader.download.LinkClickListener
import com.example.videodownloader.download.actionOpenLink
import com.example.videodownloader.download.startDownloading
import com.example.videodownloader.download.statusCancelled
import com.example.videodownloader.download.statusPause
import com.example.videodownloader.download.statusProgress
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.adaptors.ProgressAdaptor
import com.example.videodownloader.utils.isOnline
import com.example.videodownloader.utils.showToast
import com.google.android.gms.ads.nativead.NativeAd
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class ProgressFragment : Fragment() {
    private lateinit var binding: FragmentProgressBinding
    private var bottomNativeAd: NativeAd? = null
    private lateinit var progressAdaptor: ProgressAdaptor
    private val databaseViewModel: DatabaseViewModel by activityViewModel()
    /**
     * Taken from the host in onAttach; used only to pass a page URL on when the user opens an
     * item's link.
     */
    private var linkClickListener: LinkClickListener? = null
    /**
     * Created on the first startRepeatingTask and reused after that; it stays null until then.
     */
    private var mHandler: Handler? = null
    /**
     * Casts the host on every access, so it throws if the fragment is detached or the host is not
     * MainActivity.
     */
    private val mainActivity: MainActivity
        get() = requireActivity() as MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentProgressBinding.inflate(layoutInflater, container, false)
        return binding.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before onResume, because loadListNativeAd writes to progressAdaptor, which is
        // lateinit.
        getProgressData()
        initClickListeners()
    }

    private fun initClickListeners() {
        // back click
        binding.ivBack.setOnClickListener { mainActivity.onBackPressed() }
    }


    override fun onResume() {
        super.onResume()

        //loading native ad
        if (isOnline(binding.ivBack.context)) {
            // The ad loads only when the device is online and the remote flag equals 1; any other
            // value hides the ad container.
            if (databaseViewModel.databaseRepository.remoteConfig.progressFragmentNative.value == 1) {
                loadListNativeAd()
            } else {
                binding.layoutNative.visibility = View.GONE

            }
        } else {
            binding.layoutNative.visibility = View.GONE

        }
        // Runs the first poll at once and schedules the next; it is paired with stopRepeatingTask
        // in onPause.
        startRepeatingTask()


        //settings back pressed for progress fragment
        // back pressed
        try {
            // Replaces the activity's back handler each time the fragment resumes, so back pops
            // this fragment off the back stack; any exception is ignored.
            if (requireActivity() is MainActivity) {
                val mainActivity = requireActivity() as MainActivity
                mainActivity.iBackPressed = object : IBackPressed {
                    override fun onBackPressed() {
                        mainActivity.supportFragmentManager.popBackStack()
                    }
                }
            }
        } catch (e: Exception) {

        }

    }

    private fun getProgressData() {
        // The callback receives the row's item, its position and an action constant; the status
        // constants double as action codes.
        progressAdaptor = ProgressAdaptor(requireContext()) { data, position, action ->
            when (action) {

                statusPause -> {
                    // Pause works as a toggle: a paused item is set back to progress and restarted
                    // with a new DownloadQueue, whose first field is 0 and whose other fields are
                    // copied from the item; any other status becomes paused.
                    if (data.downloadStatus == statusPause) {
                        databaseViewModel.updatePauseStatus(data.id, statusProgress)
                        startDownloading(
                            requireContext(), DownloadQueue(
                                0,
                                data.downloadUrl,
                                data.pageUrl,
                                data.name,
                                data.contentType,
                                data.totalSize,
                                data.website,
                                data.quality,
                                data.thumbnailUrl,
                                data.duration
                            ), data.currentService
                        )
                    } else {
                        databaseViewModel.updatePauseStatus(data.id, statusPause)
                    }
                }

                actionOpenLink -> {
                    // The link is opened only when online; otherwise a toast is shown.
                    if (isOnline(requireContext())) {
                        linkClickListener?.onLinkOpened(data.pageUrl)
                    }else{
                        showToast(requireContext(),R.string.no_internet)
                    }
                }

                statusCancelled -> {
                    // A paused item is first resumed and restarted and then marked cancelled; in
                    // both branches the row is removed from the adapter right away, without
                    // waiting for the observer.
                    if (data.downloadStatus == statusPause) {
                        //resume it first then remove it

                        databaseViewModel.updatePauseStatus(data.id, statusProgress)
                        startDownloading(
                            requireContext(), DownloadQueue(
                                0,
                                data.downloadUrl,
                                data.pageUrl,
                                data.name,
                                data.contentType,
                                data.totalSize,
                                data.website,
                                data.quality,
                                data.thumbnailUrl,
                                data.duration
                            ), data.currentService
                        )
                        databaseViewModel.updatePauseStatus(data.id, statusCancelled)
                        progressAdaptor.removeAt(data)
                    } else {
                        databaseViewModel.updatePauseStatus(data.id, statusCancelled)
                        progressAdaptor.removeAt(data)
                    }
                }
            }
        }
        binding.rvProgress.adapter = progressAdaptor
        // Bound to the view lifecycle, so updates stop once the view is destroyed; an empty list
        // is still passed to the adapter so it clears its rows.
        databaseViewModel.allProgressVideos.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                showEmptyUi()
            } else {
                showMainUi()
            }
            progressAdaptor.updateList(it)
        }
    }

    private fun showEmptyUi() {
        binding.ivNoData.visibility=View.VISIBLE
        binding.tvNoData.visibility=View.VISIBLE
        binding.rvProgress.visibility=View.GONE
    }

    private fun showMainUi() {
        binding.ivNoData.visibility=View.GONE
        binding.tvNoData.visibility=View.GONE
        binding.rvProgress.visibility=View.VISIBLE
    }

    // Polls in-progress downloads once a second while the fragment is resumed
    private var mStatusChecker: Runnable = object : Runnable {
        override fun run() {
            // Errors from the poll are swallowed, and the finally block reposts after 1000 ms, so
            // polling continues after a failure until the callback is removed.
            try {
                databaseViewModel.getAllInProgress()
            } catch (e: Exception) {
            } finally {
                mHandler?.postDelayed(this, 1000)
            }
        }
    }

    private fun startRepeatingTask() {
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        // Calling run directly does the first poll on the calling thread instead of waiting for
        // the handler.
        mStatusChecker.run()
    }

    private fun stopRepeatingTask() {
        // Removes only pending posts; the handler is kept for the next onResume.
        mHandler?.removeCallbacks(mStatusChecker)
    }



    override fun onPause() {
        super.onPause()
        stopRepeatingTask()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement LinkClickListener.
        linkClickListener = context as LinkClickListener
    }


    private fun loadListNativeAd() {

        // The load is skipped when the fragment has no context.
        context?.let {ctx->
            ctx.loadAndReturnAd(getString(R.string.native_progress)) {
                // The adapter is told about the result even when it is null; the ad view is filled
                // only for a loaded ad.
                progressAdaptor.updateAd(it)
                if (it != null) {
                    showLoadedNativeAd(
                        ctx,
                        binding.layoutNative,
                        R.layout.native_ad_layout_main,
                        it
                    );
                }
            }
        }

    }






}
