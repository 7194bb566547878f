/*
 * Shows trending videos fetched through TrendingViewModel, in either a list RecyclerView or a
 * two-column grid RecyclerView chosen by a flag stored in MainActivity's shared preferences.
 * onViewCreated builds both adapters first, then registers observers, because the video observer
 * writes into both adapters. The status LiveData switches the view between progress, error and
 * success states. Both adapters get the same list, so switching layout only flips which
 * RecyclerView is visible. Taps on a row are routed back here by action constant (play, share,
 * bookmark).
 */
package com.example.videodownloader.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.example.videodownloader.R
import com.example.videodownloader.ads.PreloadedInterstitial
import com.example.videodownloader.ads.loadAndReturnAd
import com.example.videodownloader.ads.showLoadedBannerNativeAd
import com.example.videodownloader.browser.IBackPressed
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.trending.TrendingViewModel
import com.example.videodownloader.data.trending.addBookmark
import com.example.videodownloader.data.trending.openTrendingPlayer
import com.example.videodownloader.data.trending.playTrending
import com.example.videodownloader.data.trending.shareTrending
import com.example.videodownloader.data.trending.shareTrendingVideo
import com.example.videodownloader.data.trending.statusError
import com.example.videodownloader.data.trending.statusRequesting
import com.example.videodownloader.data.trending.statusSuccess
import com.example.videodownloader.databinding.FragmentTrendingBinding
import com.example.videodownloader.download.LinkClickListener
import com.example.videodownloader.main.MyApp
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.adaptors.TrendingAdaptor
import com.example.videodownloader.ui.adaptors.TrendingAdaptorGrid
import com.example.videodownloader.utils.isOnline
import com.example.videodownloader.utils.showToast
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class TrendingFragment : Fragment() {
    /**
     * Koin's activityViewModel scopes this to the host activity, so its LiveData and loaded list
     * outlive this fragment's view and are shared with other fragments of that activity.
     */
    private val trendingViewModel: TrendingViewModel by activityViewModel()
    private lateinit var binding: FragmentTrendingBinding
    /**
     * True means the list RecyclerView is shown, false the grid. The value lives in shared
     * preferences, so it persists, and reading it needs the fragment attached because mainActivity
     * calls requireActivity.
     */
    private var listValue: Boolean
        get() = mainActivity.sharedPreferences.listLayoutValue
        set(value) {
            mainActivity.sharedPreferences.listLayoutValue = value
        }
    private val databaseViewModel: DatabaseViewModel by activityViewModel()
    /**
     * Both adapters are assigned in doInit and must exist before initObservers runs, since the
     * allVideos observer calls updateList on each.
     */
    private lateinit var trendingAdaptor: TrendingAdaptor
    private lateinit var trendingAdaptorGrid: TrendingAdaptorGrid
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentTrendingBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapters and RecyclerViews must be set up before the observers can
        // deliver data into them.
        doInit()
        initObservers()
        initClickListeners()
        // This remote config flag only produces a log entry here; it does not decide whether the
        // bottom ad below is loaded.
        if (databaseViewModel.databaseRepository.remoteConfig.trendingFragmentNative.value == 1){
            Log.e("Trending", "bind: Trenidng Native Ad show call" )
        }

        // Requests a native ad for the bottom banner unit; a non-null result is inflated with
        // native_ad_small into downloadAdLayout, and a null result leaves that layout untouched.
        binding.ivBack.context.loadAndReturnAd(
            getString(R.string.new_native_banner_bottom)
        ) { nativeAd ->
            nativeAd?.let {
                binding.downloadAdLayout.context.showLoadedBannerNativeAd(
                    binding.downloadAdLayout, R.layout.native_ad_small, nativeAd
                )
            }
        }
    }


    private fun loadListNativeAd(){
        // Does nothing when the fragment is detached. The loaded ad is passed to both adapters, so
        // list and grid show the same one.
        context?.let { context ->
            Log.e("Trending", "loadListNativeAd: Native ad request Call" )
            context.loadAndReturnAd(getString(R.string.native_trending)){
                trendingAdaptor.updateAd(it)
                trendingAdaptorGrid.updateAd(it)
            }
        }
    }


    private fun initObservers() {
        // Maps the three status constants to the three UI states; null or any other value is
        // ignored and the previous state stays on screen.
        trendingViewModel.status.observe(viewLifecycleOwner) {
            it?.let { str ->
                when (str) {
                    statusRequesting -> {
                        showProgressUi()
                    }

                    statusError -> {
                        showErrorUi()
                    }

                    statusSuccess -> {
                        showSuccessUi()
                    }
                }
            }
        }

        // Each non-null message is shown as a toast.
        trendingViewModel.errorMessage.observe(viewLifecycleOwner) {
            it?.let { str ->
                showToast(requireContext(), str )
            }
        }

        // The same list feeds both adapters, so toggling layout needs no reload.
        trendingViewModel.allVideos.observe(viewLifecycleOwner) {data->
            trendingAdaptor.updateList(data)
            trendingAdaptorGrid.updateList(data)
        }

        // Starts the first fetch once observers are registered; the retry button calls the same
        // method with true.
        trendingViewModel.getAllVideos()
    }

    private fun showProgressUi() {
        binding.ivNoData.isVisible = false
        binding.tvNoData.isVisible = false
        binding.layoutRv.isVisible = false
        binding.animProgress.isVisible = true
        binding.tvProgress.isVisible = true
        binding.btnLoad.isVisible = false
    }

    /**
     * Error state shows the empty-state image and text plus btnLoad, which retries the fetch.
     */
    private fun showErrorUi() {
        binding.ivNoData.isVisible = true
        binding.tvNoData.isVisible = true
        binding.layoutRv.isVisible = false
        binding.animProgress.isVisible = false
        binding.tvProgress.isVisible = false
        binding.btnLoad.isVisible = true
    }

    private fun showSuccessUi() {
        binding.ivNoData.isVisible = false
        binding.tvNoData.isVisible = false
        binding.layoutRv.isVisible = true
        binding.animProgress.isVisible = false
        binding.tvProgress.isVisible = false
        binding.btnLoad.isVisible = false
    }

    /**
     * Swaps visibility of two RecyclerViews instead of changing one layout manager. The icon shows
     * the layout a tap would switch to: in list mode it shows ic_grid.
     */
    private fun adjustListLayout(listValue: Boolean) {
        if (listValue) {
            binding.ivList.setImageResource(R.drawable.ic_grid)
            binding.rvTrendingGrid.isVisible = false
            binding.rvTrending.isVisible = true
        } else {
            binding.ivList.setImageResource(R.drawable.ic_list)
            binding.rvTrendingGrid.isVisible = true
            binding.rvTrending.isVisible = false
        }
    }

    private fun doInit() {
        // The adapter calls back with the tapped model, its position and an action constant; any
        // other action falls through the when and does nothing.
        trendingAdaptor = TrendingAdaptor(requireContext(), databaseViewModel) { trendingModel, pos, action ->
            when (action) {
                playTrending -> {
                    context?.let {
                        if (isOnline(it)){
                            // MyApp.isTrending alternates between 0 and 1 on each online play tap.
                            // With 0 it becomes 1 and the player opens at once; with 1 it becomes
                            // 0 and the player opens only in the interstitial's callback. So every
                            // second play goes through the ad, and because the flag is shared, the
                            // count carries across list and grid taps.
                            if (MyApp.isTrending == 0){
                                MyApp.isTrending = 1
                                openTrendingPlayer(trendingModel, it)
                            }else{
                                MyApp.isTrending = 0
                                activity?.let { activity->
                                    PreloadedInterstitial.showPreloadedInterstitialAd(activity) {
                                        openTrendingPlayer(trendingModel, activity)
                                    }
                                }

                            }
                        }else{
                            // When offline, only a toast is shown and no player is opened.
                            showToast(it, R.string.no_internet)
                        }
                    }
                }
                shareTrending -> {
                    context?.let {
                        // The first tap clears performAction and posts a reset to the main looper
                        // after 1000 ms, so a second tap 300 ms later is ignored. The cast
                        // requires the fragment's context to be its host Activity.
                        if(performAction) {
                            performAction = false
                            Handler((it as Activity).mainLooper).postDelayed({
                                performAction = true
                            }, 1000)
                            it.shareTrendingVideo(trendingModel)
                        }
                    }
                }
                addBookmark -> {
                    // Stores the bookmark by mainUrl, then redraws only that row so its bookmark
                    // state refreshes.
                    databaseViewModel.insertBookmark(requireContext(), trendingModel.mainUrl)
                    trendingAdaptor.notifyItemChanged(pos)
                }
            }
        }
        binding.rvTrending.adapter = trendingAdaptor


        trendingAdaptorGrid =
            TrendingAdaptorGrid(requireContext(), databaseViewModel) { trendingModel, pos, action ->
                when (action) {
                    playTrending -> {
                        context?.let {
                            if (isOnline(it)){
                                if (MyApp.isTrending == 0){
                                    MyApp.isTrending = 1
                                    openTrendingPlayer(trendingModel, it)
                                }else{
                                    MyApp.isTrending = 0
                                    activity?.let { activity->
                                        PreloadedInterstitial.showPreloadedInterstitialAd(activity) {
                                            openTrendingPlayer(trendingModel, activity)
                                        }
                                    }

                                }
                            }else{
                                showToast(it, R.string.no_internet)
                            }
                        }
                    }
                    shareTrending -> {
                        context?.let {
                            if(performAction) {
                                performAction = false
                                Handler((it as Activity).mainLooper).postDelayed({
                                    performAction = true
                                }, 1000)
                            it.shareTrendingVideo(trendingModel)
                            }
                        }
                    }
                    addBookmark -> {
                        databaseViewModel.insertBookmark(requireContext(),trendingModel.mainUrl)
                        // Unlike the list callback, a grid bookmark redraws the row in both
                        // adapters, so either layout shows the change.
                        trendingAdaptor.notifyItemChanged(pos)
                        trendingAdaptorGrid.notifyItemChanged(pos)
                    }
                }
            }


        binding.rvTrendingGrid.layoutManager =
            GridLayoutManager(requireContext(), 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (trendingAdaptorGrid.getItemViewType(position)) {
                            R.layout.grid_ad_holder -> 2
                            else -> 1
                        }
                    }
                }
            }

        binding.rvTrendingGrid.adapter = trendingAdaptorGrid

        binding.btnLoad.setOnClickListener {
            // Retry fetch, passing true where the initial load passes nothing.
            trendingViewModel.getAllVideos(true)
        }
    }

    private fun initClickListeners() {
        binding.ivBack.setOnClickListener {
            mainActivity.onBackPressed()
        }

        binding.ivList.setOnClickListener {
            // Flips the stored preference, then applies it to the views.
            listValue = !listValue
            adjustListLayout(listValue)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the saved layout on every resume, so the visible RecyclerView matches the
        // stored preference.
        adjustListLayout(listValue)
        try {
            if (requireActivity() is MainActivity) {
                val activity = requireActivity() as MainActivity
                // Installs a back handler on MainActivity that pops the fragment back stack. Any
                // exception thrown here is swallowed and no handler is set.
                activity.iBackPressed = object : IBackPressed {
                    override fun onBackPressed() {
                        activity.supportFragmentManager.popBackStack()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Throws if the fragment is detached or its host is not MainActivity.
     */
    private val mainActivity get() = requireActivity() as MainActivity
    private var trendingClickListener: LinkClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement LinkClickListener throws a
        // ClassCastException here.
        trendingClickListener = context as LinkClickListener
    }

    // Blocks repeated share taps for a second.
    private var performAction = true
}
