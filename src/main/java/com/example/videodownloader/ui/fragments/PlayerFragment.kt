/*
 * Shows the device's video files in either a list or a two-column grid, with native ad slots, and
 * handles delete, share and play taps on each item. onViewCreated builds both adapters, observes
 * the activity-scoped FilesViewModel for a status and a video list, and asks it to load videos
 * unless its haveVideos flag says they are already loaded; onPause clears that flag so the next
 * view creation scans again. When loading reports a missing permission, control runs through
 * requestReadPermission, a runtime permission launcher, a dialog that opens the app settings page,
 * resultLauncher, and finally a second permission launcher whose result only shows the
 * no-permission screen. Deletion on Android 11 and later goes to the system through intentResult,
 * with the tapped item kept in currentVideoModel; older versions confirm in DeleteDialog and
 * delete the file directly.
 */
package com.example.videodownloader.ui.fragments

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.example.videodownloader.R
import com.example.videodownloader.ads.PreloadedInterstitial
import com.example.videodownloader.ads.loadAndReturnAd
import com.example.videodownloader.ads.showLoadedBannerNativeAd
import com.example.videodownloader.browser.IBackPressed
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.trending.statusError
import com.example.videodownloader.data.trending.statusPermissionError
import com.example.videodownloader.data.trending.statusRequesting
import com.example.videodownloader.data.trending.statusSuccess
import com.example.videodownloader.data.trending.statusSuccessSize1
import com.example.videodownloader.data.videoplayer.FilesViewModel
import com.example.videodownloader.data.videoplayer.ItemModel
import com.example.videodownloader.data.videoplayer.PlayerModel
import com.example.videodownloader.data.videoplayer.actionDelete
import com.example.videodownloader.data.videoplayer.actionPlay
import com.example.videodownloader.data.videoplayer.actionShare
import com.example.videodownloader.data.videoplayer.openVideoPlayer
import com.example.videodownloader.data.videoplayer.shareMedia
import com.example.videodownloader.data.videoplayer.typePlayer
import com.example.videodownloader.databinding.FragmentPlayerBinding
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.adaptors.FilesAdaptor
import com.example.videodownloader.ui.adaptors.FilesAdaptorGrid
import com.example.videodownloader.ui.dialogs.DeleteDialog
import com.example.videodownloader.ui.dialogs.SimpleDialog
import com.example.videodownloader.utils.isOnline
import com.example.videodownloader.utils.removeMedia
import com.example.videodownloader.utils.MyFileUtils
import com.example.videodownloader.utils.TAG
import com.google.android.gms.ads.nativead.NativeAd

import java.io.File

import timber.log.Timber

import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Depends on activity-scoped view models shared with the host, and reaches its views only through
 * binding, which onCreateView replaces each time the view is recreated.
 */
class PlayerFragment : Fragment(){
    private lateinit var binding: FragmentPlayerBinding
    private lateinit var filesAdaptor: FilesAdaptor
    private lateinit var filesAdaptorGrid: FilesAdaptorGrid
    private val filesViewModel: FilesViewModel by activityViewModel()
    private val databaseViewModel: DatabaseViewModel by activityViewModel()
    /**
     * Debounce flag shared by the delete and share handlers of both adapters. A tap clears it and
     * a post to the main looper sets it back after 1000 ms, so a second delete or share tap within
     * that second is ignored. Play taps are not gated by it.
     */
    private  var performAction = true
    /**
     * Last non-empty video list received from the view model. Deletions remove the entry here and
     * then hand this same list to both adapters.
     */
    private var mList = ArrayList<PlayerModel>()
    /**
     * Non-cancellable dialog built in initLoadingAd; it is null until then, so show and hide calls
     * made earlier do nothing.
     */
    private var loadingDialog   : Dialog? = null
    /**
     * Item whose deletion was handed to the system on Android 11 and later; intentResult reads it
     * when the confirmation returns, because that callback does not receive the item. Only the
     * most recently tapped item is kept.
     */
    private var currentVideoModel : PlayerModel?=null
    /**
     * Bottom banner ad loaded in onViewCreated; showSuccessUi reuses it when it is present instead
     * of requesting another one.
     */
    private var bottomNativeAd: NativeAd?=null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentPlayerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here: doInit creates the adapters that the allVideos observer from
        // initObserver updates, so the observer must not be registered before them.
        doInit()
        initObserver()
        initClickListeners()
        initLoadingAd()
        // The bottom banner is requested on every view creation; when an ad arrives it is stored
        // for showSuccessUi and rendered into layoutNative, while a null result leaves
        // layoutNative untouched.
        binding.ivBack.context.loadAndReturnAd(
            getString(R.string.new_native_banner_bottom)
        ) {
            if (it != null) {
                bottomNativeAd = it
                binding.layoutNative.context
                    .showLoadedBannerNativeAd(binding.layoutNative, R.layout.native_ad_small, it)

            }
        }
        // The in-list native ad is only requested when the device is online and the remote config
        // value playerFragmentNative equals 1; in every other case the layoutNative container is
        // hidden.
        if (isOnline(binding.ivBack.context)) {
            if (databaseViewModel.databaseRepository.remoteConfig.playerFragmentNative.value == 1) {
                loadListNativeAd()
            } else {
                binding.layoutNative.visibility = View.GONE
            }
        } else {
            binding.layoutNative.visibility = View.GONE
        }
        // Skips the scan when the shared view model already holds videos. Because onPause resets
        // the flag, coming back after a pause always triggers a new scan.
        if (!filesViewModel.haveVideos) {
            getAllVideos()
        }
    }

    /**
     * Builds the dialog once per view with a transparent window background so only the layout's
     * own content is visible, and blocks dismissal by back press or outside touch.
     */
    private fun initLoadingAd() {
        loadingDialog = Dialog(binding.ivBack.context)
        loadingDialog?.setContentView(R.layout.ad_is_loading_dailog)
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);
    }
    /**
     * Does nothing once the host activity is finishing; the activity is read with a non-null
     * assertion, so these are meant to be called while the fragment is attached.
     */
    fun showLoadingDialog() {
        if (!activity?.isFinishing!!) {
            loadingDialog?.show()
        }
    }
    fun hideLoadingDialog() {
        if (!activity?.isFinishing!!) {
            loadingDialog?.dismiss()
        }
    }
    /**
     * Loads videos only while a context is attached; the callback given to getVideos starts the
     * runtime permission request.
     */
    private fun getAllVideos() {
        context?.let {
            filesViewModel.getVideos(it) {
                requestReadPermission()
            }
        }
    }

    private fun initClickListeners() {
        binding.ivBack.setOnClickListener {
            mainActivity.onBackPressed()
        }
        // Retries loading with the same callback as getAllVideos, so a still-missing permission
        // reopens the runtime request.
        binding.btnAllow.setOnClickListener {
            filesViewModel.getVideos(requireContext()) {
                requestReadPermission()
            }

        }
        // Flips the saved layout choice and swaps the visible RecyclerView; listValue writes
        // straight to shared preferences, so the choice outlives this fragment.
        binding.ivList.setOnClickListener {
            listValue = !listValue
            adjustListLayout(listValue)

        }
    }

    /**
     * Casting the host means this fragment throws ClassCastException when hosted by any activity
     * other than MainActivity, both here and in listValue.
     */
    private val mainActivity: MainActivity
        get() = (requireActivity() as MainActivity)

    private fun initObserver() {
        // Each of the five status constants maps to one screen state; any other value leaves the
        // screen as it is.
        filesViewModel.status.observe(viewLifecycleOwner) { state ->
            when (state) {
                statusRequesting -> showProgressUi()
                statusError -> showErrorUi()
                statusSuccess -> showSuccessUi()
                statusPermissionError -> showNoPermissionUi()
                statusSuccessSize1 -> showSuccessUiSize1()
            }
        }
        // Null or empty emissions are ignored, so both adapters keep their previous contents in
        // that case. The list is also kept in mList so deletions can edit it.
        filesViewModel.allVideos.observe(viewLifecycleOwner) { data ->
            if (!data.isNullOrEmpty()) {
                mList = data
                filesAdaptor.updateList(data)
                filesAdaptorGrid.updateList(binding.ivBack.context,mList)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        filesViewModel.haveVideos = false
    }

    private fun doInit() {
        // The item callback receives the tapped model, its adapter position and one of the action
        // constants.
        filesAdaptor = FilesAdaptor(
            requireContext(),
            databaseViewModel,
        ) { model, pos, action ->
            when (action) {
                actionDelete -> {
                    context?.let {
                        if (performAction) {
                            performAction = false
                            // The fragment's context is cast to Activity to get the main looper,
                            // which holds because a fragment's context is its host activity.
                            Handler((it as Activity).mainLooper).postDelayed({
                                performAction = true
                            }, 1000)
                            currentVideoModel = model
                            // From Android 11, deleteMediaBulk gets intentResult to launch the
                            // system confirmation, and the outcome is handled there using
                            // currentVideoModel. Below that, DeleteDialog confirms first and its
                            // callback deletes the file directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                MyFileUtils(it).deleteMediaBulk(
                                    it, arrayListOf(model), intentResult
                                )
                            } else {
                            DeleteDialog(binding.btnAllow.context,model){
                                deleteVideoBelow11(it?.realPath,pos,model)
                                }.show()
                            }
                        }
                    }
                }
                actionShare -> {
                    context?.let {
                        if (performAction) {
                            performAction = false
                            Handler((it as Activity).mainLooper).postDelayed({
                                performAction = true
                            }, 1000)
                            it.shareMedia(model.realPath)
                        }
                    }
                }
                actionPlay -> {
                    context?.let {
                        // When online and the remote config value VideoPlayerClickInterstatial is
                        // 1, the player opens from the interstitial's completion callback, so it
                        // starts only after that ad step. Offline, or with any other value, it
                        // opens at once.
                        if (isOnline(it)) {
                            if (databaseViewModel.databaseRepository.remoteConfig.VideoPlayerClickInterstatial.value == 1) {
                                activity?.let { hostActivity ->
                                    PreloadedInterstitial.showPreloadedInterstitialAd(hostActivity) {
                                        openVideoPlayer(ItemModel(model.name, model.realPath, typePlayer),hostActivity)
                                    }
                                }
                            } else {
                                openVideoPlayer(ItemModel(model.name, model.realPath, typePlayer),it)
                            }
                        } else {
                            openVideoPlayer(ItemModel(model.name, model.realPath, typePlayer),it)
                        }
                    }
                }
            }
        }
        binding.rvFiles.adapter = filesAdaptor

        // Same callback shape as the list adapter; its play branch checks only the remote config
        // value, not connectivity, before choosing the interstitial path.
        filesAdaptorGrid = FilesAdaptorGrid(
            requireContext(),
            databaseViewModel,
        ) { model, pos, action ->
            when (action) {
                actionDelete -> {
                    context?.let {
                        if (performAction) {
                            performAction = false
                            Handler((it as Activity).mainLooper).postDelayed({
                                performAction = true
                            }, 1000)
                            currentVideoModel = model
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                MyFileUtils(it).deleteMediaBulk(
                                    it, arrayListOf(model), intentResult
                                )
                            } else {
                                DeleteDialog(binding.btnAllow.context,model){ v ->
                                    deleteVideoBelow11(v?.realPath,pos,model)
                                }.show()
                            }
                        }
                    }
                }
                actionShare -> {
                    context?.let {
                        if (performAction) {
                            performAction = false
                            Handler((it as Activity).mainLooper).postDelayed({
                                performAction = true
                            }, 1000)
                            it.shareMedia(model.realPath)
                        }
                    }
                }
                actionPlay -> {
                    context?.let{
                        if (databaseViewModel.databaseRepository.remoteConfig.VideoPlayerClickInterstatial.value == 1) {
                            activity?.let { hostActivity ->
                                PreloadedInterstitial.showPreloadedInterstitialAd(hostActivity) {
                                    openVideoPlayer(ItemModel(model.name, model.realPath, typePlayer),hostActivity)
                                }
                            }
                        } else {
                            openVideoPlayer(ItemModel(model.name, model.realPath, typePlayer),it)
                        }
                    }
                }
            }
        }
        // The span lookup compares the adapter's view type with the grid_ad_holder layout id. For
        // example, with an ad at position 4, items 0 to 3 fill two rows of two, the ad fills row
        // three alone, and item 5 starts row four.
        binding.rvFilesGrid.layoutManager= GridLayoutManager(requireContext(),2).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // ad rows take the full width of the grid
                    return if (filesAdaptorGrid.getItemViewType(position) == R.layout.grid_ad_holder)
                        2
                    else
                        1
                }
            }
        }
        binding.rvFilesGrid.adapter = filesAdaptorGrid
    }

    /**
     * Used for deletion below Android 11. A null path does nothing; a missing file or a failed
     * delete only shows a toast and leaves the list unchanged. On success the file's media entry
     * is removed, the model is removed from mList and both adapters get the shortened list. The ad
     * containers are then chosen by how many videos remain.
     */
    fun deleteVideoBelow11(videoPath: String?, pos: Int, model: PlayerModel) {
        if (videoPath != null) {
            val file = File(videoPath)
            if (file.exists()) {
                if (file.delete()) {
                    binding.btnAllow.context.removeMedia(file)
                    // remove relies on the model's equality; if no entry matches, nothing is
                    // removed but both adapters are still refreshed.
                    mList.remove(model)
                    filesAdaptor.updateList(mList)
                    filesAdaptorGrid.updateList(binding.ivBack.context,mList)
                    // Same split as showSuccessUi and showSuccessUiSize1. For example, deleting
                    // one of three videos leaves two, so when online the bottom ad moves to
                    // downloadAdLayout; deleting one of two leaves one, so layoutNative shows
                    // instead. Offline, layoutNative keeps its space as INVISIBLE in both cases.
                    if (mList.size > 1) {
                        if (isOnline(binding.ivBack.context)) {
                            binding.layoutNative.visibility = View.GONE
                            binding.downloadAdLayout.visibility = View.VISIBLE
                        } else {
                            binding.layoutNative.visibility = View.INVISIBLE
                            binding.downloadAdLayout.visibility = View.GONE
                        }
                    } else {
                        if (isOnline(binding.ivBack.context)) {
                            binding.layoutNative.visibility = View.VISIBLE
                            binding.downloadAdLayout.visibility = View.GONE
                        } else {
                            binding.layoutNative.visibility = View.INVISIBLE
                            binding.downloadAdLayout.visibility = View.GONE
                        }
                    }
                    Toast.makeText(binding.btnAllow.context, "deleted", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(binding.btnAllow.context, "Not deleted", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(binding.btnAllow.context, "File not exist", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * true means list mode; the toggle icon then shows the grid icon, the mode a tap would switch
     * to.
     */
    private fun adjustListLayout(listValue: Boolean) {
        if (listValue) {
            binding.ivList.setImageResource(R.drawable.ic_grid)
            binding.rvFilesGrid.visibility = View.GONE
            binding.rvFiles.visibility = View.VISIBLE
        } else {
            binding.ivList.setImageResource(R.drawable.ic_list)
            binding.rvFilesGrid.visibility = View.VISIBLE
            binding.rvFiles.visibility = View.GONE
        }
    }

    /**
     * The same ad object is handed to both adapters, so it appears in whichever layout is visible.
     */
    private fun loadListNativeAd() {
        context?.let {
            it.loadAndReturnAd(
                getString(R.string.native_player)
            ) { ad ->
                filesAdaptor.updateAd(ad)
                filesAdaptorGrid.updateAd(ad)
            }
        }

    }


    /**
     * Reapplies the saved layout each time the fragment resumes and points MainActivity's back
     * handler at its own onBackPressed. Any exception, such as requireActivity throwing while
     * detached, is caught and ignored.
     */
    override fun onResume() {
        super.onResume()
        Timber.tag(TAG).e("onResume: OnResume Player Fragment called ")
        adjustListLayout(listValue)
        try {
            if (requireActivity() is MainActivity) {
                val activity = this.requireActivity() as MainActivity
                activity.iBackPressed = IBackPressed { activity.onBackPressed() }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Has no local cache: every read and write goes to MainActivity's sharedPreferences, so it is
     * only usable while the host activity is attached.
     */
    private var listValue: Boolean
        get() = mainActivity.sharedPreferences.listLayoutValue // get value from shared preferences
        set(value) {
            mainActivity.sharedPreferences.listLayoutValue = value // set value to shared preferences
        }

    /**
     * While loading, the empty message, list container, allow button and bottom banner are all
     * hidden.
     */
    private fun showProgressUi() {
        binding.ivNoData.visibility = View.GONE
        binding.tvNoData.visibility = View.GONE
        binding.layoutRv.visibility = View.GONE
        binding.animProgress.visibility = View.VISIBLE
        binding.tvProgress.visibility = View.VISIBLE
        binding.layoutNative.visibility = View.GONE
        binding.btnAllow.visibility = View.GONE
    }

    /**
     * Serves both the no-videos result and the backdrop shown just before a permission request,
     * since requestReadPermission calls it first. The bottom banner keeps its space as INVISIBLE
     * when offline.
     */
    fun showErrorUi() {
        binding.ivNoData.visibility = View.VISIBLE
        binding.tvNoData.visibility = View.VISIBLE
        binding.tvNoData.text = getString(R.string.no_videos_found)
        binding.layoutRv.visibility = View.GONE
        binding.animProgress.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
        if (isOnline(binding.ivBack.context)) {
            binding.layoutNative.visibility = View.VISIBLE
        } else {
            binding.layoutNative.visibility = View.INVISIBLE
        }
        binding.btnAllow.visibility = View.GONE
    }

    /**
     * With a populated list the bottom ad moves from layoutNative to downloadAdLayout. It reuses
     * bottomNativeAd when present; otherwise it loads a new ad and shows it without storing it.
     */
    private fun showSuccessUi() {
        binding.ivNoData.visibility = View.GONE
        binding.tvNoData.visibility = View.GONE
        binding.layoutRv.visibility = View.VISIBLE
        binding.animProgress.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
        binding.btnAllow.visibility = View.GONE
        binding.layoutNative.visibility = View.GONE
        binding.downloadAdLayout.visibility = View.VISIBLE
        if (bottomNativeAd != null) {
            binding.layoutNative.context
                .showLoadedBannerNativeAd(binding.downloadAdLayout, R.layout.native_ad_small, bottomNativeAd!!)
        } else{
            binding.ivBack.context.loadAndReturnAd(
                getString(R.string.new_native_banner_bottom)
            ) {
                if (it != null) {
                    binding.layoutNative.context
                        .showLoadedBannerNativeAd(binding.downloadAdLayout, R.layout.native_ad_small, it)
                }
            }
        }
    }

    /**
     * Handles statusSuccessSize1 by keeping the bottom ad in layoutNative rather than
     * downloadAdLayout, the same choice the deletion paths make when one or no video remains.
     */
    private fun showSuccessUiSize1() {
        binding.ivNoData.visibility = View.GONE
        binding.tvNoData.visibility = View.GONE
        binding.layoutRv.visibility = View.VISIBLE
        binding.animProgress.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
        binding.btnAllow.visibility = View.GONE
        if (isOnline(binding.ivBack.context)) {
            binding.layoutNative.visibility = View.VISIBLE
            binding.downloadAdLayout.visibility = View.GONE
        } else {
            binding.layoutNative.visibility = View.INVISIBLE
            binding.downloadAdLayout.visibility = View.GONE
        }
    }

    /**
     * The only state that shows the allow button, which retries loading through the permission
     * flow.
     */
    private fun showNoPermissionUi() {
        binding.ivNoData.visibility = View.VISIBLE
        binding.tvNoData.visibility = View.VISIBLE
        binding.tvNoData.text = getString(R.string.storage_permission_required)
        binding.layoutRv.visibility = View.GONE
        binding.animProgress.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
        binding.btnAllow.visibility = View.VISIBLE
        if (isOnline(binding.ivBack.context)) {
            binding.layoutNative.visibility = View.VISIBLE
        } else {
            binding.layoutNative.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns from the app settings screen. If videos are still unavailable, it goes to
     * requestReadPermissionAfterSettings, whose result only shows the no-permission screen, so
     * the user is not sent back to settings in a loop.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Rechecks only while no videos are loaded; a second permission failure goes to
        // requestReadPermissionAfterSettings rather than back into this chain.
        if (!filesViewModel.haveVideos) {
            filesViewModel.getVideos(requireContext()) {
                requestReadPermissionAfterSettings()
            }
        }
    }

    /**
     * Shows the error screen as a backdrop, then requests read and write storage permissions
     * together through permissionLauncher.
     */
    fun requestReadPermission() {
        showErrorUi()
        permissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }
    /**
     * Registered as a property initializer, so it is set up while the fragment is constructed,
     * before it is created, as the Activity Result API requires. Whatever was granted, the result
     * reruns getVideos, and a dialog appears only if that call invokes its callback again.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        filesViewModel.getVideos(requireContext(),{
            // Below API 23 nothing is shown. On newer versions both branches open this app's
            // settings page through resultLauncher and differ only in message and button labels; a
            // false rationale result after a request is the platform's signal that the user chose
            // not to be asked again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // permission already denied
                    SimpleDialog(
                        requireContext(),
                        getString(R.string.allow_permission_from_settings),
                        getString(R.string.settings),
                        getString(R.string.cancel)
                    ).also {
                        it.setPositiveAction {
                            it.dismiss()
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // A package URI built from the host's package name makes the settings
                            // intent open this app's own details page.
                            intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                            resultLauncher.launch(intent)
                        }
                        it.show()

                    }
                } else {
                    SimpleDialog(
                        requireContext(),
                        getString(R.string.read_permission_needed),
                        getString(R.string.allow),
                        getString(R.string.deny)
                    ).also { dialog ->
                        dialog.setPositiveAction {
                            dialog.dismiss()
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                            resultLauncher.launch(intent)
                        }
                        dialog.show()
                    }
                }
            }
        })
    }
    /**
     * Repeats the error backdrop and the combined storage request, but through the second
     * launcher.
     */
    fun requestReadPermissionAfterSettings() {
        showErrorUi()

        permissionLauncherAfterSettings.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * Ends the permission chain: if getVideos calls back again, only the no-permission screen with
     * its allow button is shown and no settings dialog opens.
     */
    private val permissionLauncherAfterSettings = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        filesViewModel.getVideos(requireContext()) {
            showNoPermissionUi()
        }
    }
    /**
     * Receives the system delete confirmation on Android 11 and later. resultCode -1 is
     * Activity.RESULT_OK; any other code leaves the list unchanged and shows nothing.
     */
    private val intentResult =  registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        Timber.tag("DELETE11").e("onActivityResult: -> $it")
        if (it?.resultCode == -1) {
            // Removes the remembered item and rearranges the ad containers exactly as
            // deleteVideoBelow11 does. The success toast below still shows when currentVideoModel
            // is null.
            currentVideoModel?.let { currentModel ->
                mList.remove(currentModel)
                filesAdaptor.updateList(mList)
                filesAdaptorGrid.updateList(binding.ivBack.context,mList)

                if (mList.size > 1) {
                    if (isOnline(binding.ivBack.context)) {
                        binding.layoutNative.visibility = View.GONE
                        binding.downloadAdLayout.visibility = View.VISIBLE
                    } else {
                        binding.layoutNative.visibility = View.INVISIBLE
                        binding.downloadAdLayout.visibility = View.GONE
                    }
                } else {
                    if (isOnline(binding.ivBack.context)) {
                        binding.layoutNative.visibility = View.VISIBLE
                        binding.downloadAdLayout.visibility = View.GONE
                    } else {
                        binding.layoutNative.visibility = View.INVISIBLE
                        binding.downloadAdLayout.visibility = View.GONE
                    }
                }
            }
            Toast.makeText(binding.btnAllow.context, "Video deleted successfully", Toast.LENGTH_SHORT).show()
        }

    }
}
