/*
 * Watches the system clipboard while a browsing screen is shown. When a copied link matches the
 * subclass's selectedSite, it fetches media details over HTTP and fills the shared download queue.
 * Subclasses must call applyWebSettings, which registers the clipboard listener and configures the
 * page WebView, and applyFeatures, which binds the download button, only after onCreateView has
 * inflated binding. Each clipboard change flows from onPrimaryClipChanged to
 * downloadCopiedContent, then to a request callback that adds DownloadQueue rows through
 * databaseViewModel. The download icon follows the queue's LiveData, and a tap opens QueueDialog
 * when the queue has items.
 */
package com.example.videodownloader.browser

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.fragment.app.Fragment
import com.example.videodownloader.R
import com.example.videodownloader.data.database.DatabaseRepository
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.data.models.SiteModel
import com.example.videodownloader.data.tabs.HomeOptionsViewModel
import com.example.videodownloader.databinding.FragmentBrowseVideoBinding
import com.example.videodownloader.download.models.InstagramVideoModel
import com.example.videodownloader.download.models.TwitterModel
import com.example.videodownloader.ui.dialogs.QueueDialog
import com.example.videodownloader.utils.defaultThenMain
import com.example.videodownloader.utils.detectFromCopyTag
import com.example.videodownloader.utils.getFromClipboard
import com.example.videodownloader.utils.showLogMessage
import com.example.videodownloader.utils.showToast
import com.example.videodownloader.utils.simpleVolleyGet
import com.example.videodownloader.utils.simpleVolleyPost
import com.example.videodownloader.utils.typeMp4
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

abstract class DownloaderBrowser: Fragment() , ClipboardManager.OnPrimaryClipChangedListener {

    val databaseRepository: DatabaseRepository by inject()
    val databaseViewModel: DatabaseViewModel by activityViewModel()

    internal val homeOptionsViewModel: HomeOptionsViewModel by activityViewModel()

    abstract val selectedSite: SiteModel
    lateinit var binding: FragmentBrowseVideoBinding

    /**
     * Stays null until initReceiver runs. It is passed to getFromClipboard and used again to
     * remove the listener in onDestroyView.
     */
    private var manager: ClipboardManager? = null
    private var hasClipChangedListener = false
    /**
     * Flips on every clipboard event and is not reset when the view is destroyed.
     */
    private var copyOperationPerformed = false
    private var handler: Handler? = null
    /**
     * Gate for the download button. It is false for one second after a handled tap, so repeated
     * taps in that window do nothing.
     */
    private var performAction = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentBrowseVideoBinding.inflate(layoutInflater,container,false)
        // Bound to the activity's main looper, so the delayed reset of performAction runs on the
        // same thread as the click listener.
        handler = Handler(requireActivity().mainLooper)
        return binding.root
    }


    internal fun showDetectLog(string: String){
        showLogMessage(detectFromCopyTag,string)
    }

    override fun onPrimaryClipChanged() {
        showLogMessage("TESTING", "onPrimaryClipChanged")
        try {
            // Events alternate between handled and skipped. The first change is processed and sets
            // the flag to true, and the next change only sets it back to false.
            if(copyOperationPerformed){
                copyOperationPerformed = false
            }else{
                copyOperationPerformed = true
                // Any failure while reading the clipboard becomes null and is then logged as null
                // content rather than thrown.
                val fromClipboard = try {
                    requireContext().getFromClipboard(manager)
                }catch (e:Exception){
                    null
                }

                // Checking context first keeps requireContext from throwing when the fragment is
                // no longer attached.
                if(fromClipboard!=null && context != null) {
                    downloadCopiedContent(fromClipboard, requireContext())

                }else{
                    showDetectLog("Copied Content is null")
                }

            }

        }catch (e:Exception){
            // Catches exceptions thrown synchronously by downloadCopiedContent, such as an
            // out-of-range index in getTweetId. They are only printed.
            e.printStackTrace()
        }

    }

    private fun downloadCopiedContent(fromClipboard: String, context: Context) {
        showDetectLog("Some content copied")

        if(selectedSite.isTwitterSite && fromClipboard.contains(twitterUrl)){
            // The queue is cleared before the id is parsed and before the request is sent. A
            // Twitter link that then fails to parse or load still leaves the queue empty.
            databaseViewModel.clearDownloadQueue()
            showDetectLog("Copied content contains twitter url , getting Id")
            val id: String = getTweetId(fromClipboard)
            showDetectLog("got Id $id , calling Api")
            simpleVolleyPost(context, "https://video-api.example/v2/index.php", "id=$id") { isSuccess: Boolean, response: String ->
                if(isSuccess) {
                    showDetectLog("Twitter Api Call Success $response")

                    try {
                        val jsonObject = JSONObject(response)
                        // Rows are added only when "state" equals "success". Any other state adds
                        // nothing and logs nothing.
                        if (jsonObject.has("state") && (jsonObject.getString("state") == "success")) {

                            val videosArray = jsonObject.getJSONArray("videos")
                            for (i in 0 until videosArray.length()) {
                                val videoObj: JSONObject = videosArray.getJSONObject(i)

                                val twitterModel = TwitterModel(videoObj)
                                // Entries that are not videos are skipped. Each video entry
                                // becomes its own row, so several entries in the array give
                                // several queued items for one link.
                                if(twitterModel.isVideo()){
                                    val created = DownloadQueue(
                                        0,
                                        twitterModel.downloadUrl,
                                        fromClipboard,
                                        twitterModel.title,
                                        typeMp4,
                                        twitterModel.size,
                                        twitterWebsite,
                                        twitterModel.quality,
                                        twitterModel.thumbnailUrl,
                                        twitterModel.durationFormatted
                                    )

                                    databaseViewModel.addItemInQueue(created)
                                }
                            }
                        }
                    }catch (e: JSONException){
                        showDetectLog("Twitter Api parse fail $e")
                    }
                }else{
                    showDetectLog("Twitter Api Call Fail $response")
                }
            }

        }else if(selectedSite.isInstagramSite && fromClipboard.contains(instagramWebsite)){
            showDetectLog("Copied content contains instagram url , getting Id")
            databaseViewModel.clearDownloadQueue()
            try{
                val url = instagramBaseUrl + fromClipboard.split("/").toTypedArray()[4] + instagramPostUrl
                showLogMessage("TESTING", "requesting url = $url")
                simpleVolleyGet(context, url){ isSuccess: Boolean, response: String ->
                    if(isSuccess) {
                        showLogMessage("TESTING", "Instagram Api success $response")

                        var graphQl: JSONObject? = null
                        try {
                            // If parsing fails, graphQl stays null and the block below is skipped,
                            // so no row is added.
                            graphQl = JSONObject(response).getJSONObject("graphql").getJSONObject("shortcode_media")
                        } catch (e: java.lang.Exception) {
                            showLogMessage("TESTING", "json exception: " + e.message)
                        }

                        if(graphQl!=null && graphQl.getBoolean("is_video")) {
                            val instagramVideoModel = InstagramVideoModel(graphQl)

                            // The two lambdas share this mutable long. It starts at 0 and stays 0
                            // if opening the connection fails. URLConnection reports -1 when the
                            // server gives no length.
                            val receivedSize = Ref.LongRef()
                            defaultThenMain({
                                try {
                                    val conn = URL(instagramVideoModel.downloadUrl).openConnection()
                                    receivedSize.element = conn.contentLength.toLong()
                                    (conn as? HttpURLConnection)?.disconnect()
                                    showDetectLog("instagram image size ${receivedSize.element}")
                                } catch (e: java.lang.Exception) {
                                    showDetectLog("instagram image size error $e")
                                }
                            }, {
                                // Built in the second lambda so it reads the size that the first
                                // lambda stored. The title is fixed, the quality is empty and the
                                // duration is "0".
                                val created = DownloadQueue(
                                    0,
                                    instagramVideoModel.downloadUrl,
                                    fromClipboard,
                                    "Instagram Media",
                                    typeMp4,
                                    receivedSize.element,
                                    instagramWebsite,
                                    "",
                                    instagramVideoModel.thumbnailUrl,
                                    "0"
                                )

                                databaseViewModel.addItemInQueue(created)
                            } )
                        }
                    }else{
                        showDetectLog("Instagram Api fail $response")
                    }
                }
            }catch (e: Exception){
                showDetectLog("Instagram url error error $e")
            }
        }else{
            showDetectLog("Copied Content not contains any downloadable url")
        }
    }

    // The tweet id is the sixth path segment, without any query string
    private fun getTweetId(url: String): String {
        val splitArray = url.split("/".toRegex()).toTypedArray()
        return splitArray[5].split("\\?".toRegex()).toTypedArray()[0]
    }

    private fun initReceiver() {
        showDetectLog("Receiver initialized")
        // The manager is fetched again on each call, but the listener is added only while
        // hasClipChangedListener is false, so repeated calls never register it twice.
        manager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if(!hasClipChangedListener) {
            manager?.addPrimaryClipChangedListener(this)
            hasClipChangedListener = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // applyWebSettings registers the listener again for a new view.
        manager?.removePrimaryClipChangedListener(this)
        // Clearing the flag lets initReceiver register the listener again.
        hasClipChangedListener = false
    }

    /**
     * Must run after onCreateView, because binding is lateinit and accessing it earlier throws.
     */
    fun applyWebSettings(){
        initReceiver()

        binding.page.settings.javaScriptEnabled = true
        binding.page.settings.domStorageEnabled = true
        binding.page.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.page.settings.allowUniversalAccessFromFileURLs = false
        binding.page.settings.setSupportZoom(true)
        binding.page.settings.builtInZoomControls = true
        binding.page.settings.pluginState = WebSettings.PluginState.ON
        binding.page.settings.displayZoomControls = true
        binding.page.settings.useWideViewPort = true
        binding.page.settings.loadWithOverviewMode = true
        binding.page.isVerticalScrollBarEnabled = true

        // The Facebook title gets a desktop browser user agent and Instagram sites get a mobile
        // app user agent. Every other site keeps the WebView's default agent.
        if(selectedSite.title == facebookTitle){
            binding.page.settings.userAgentString = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"
        }else if(selectedSite.isInstagramSite){
            binding.page.settings.userAgentString = "Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+"
        }
    }

    fun applyFeatures() {

        // The observer is tied to viewLifecycleOwner, so icon updates stop when the view is
        // destroyed.
        databaseViewModel.allDownloadQueue.observe(viewLifecycleOwner) { queueItems ->
            if (queueItems.isEmpty()) {
                binding.ivDownload.setImageResource(R.drawable.ic_download_in_active)
            }else{
                binding.ivDownload.setImageResource(R.drawable.ic_download_active)
            }
        }

        binding.ivDownload.setOnClickListener {
            if(performAction) {
                performAction = false
                // Re-opens the gate after 1000 ms. If handler were null, performAction would stay
                // false and later taps would be ignored.
                handler?.postDelayed({
                    performAction = true
                }, 1000)
                // This reads the queue from the repository at tap time rather than from the
                // observed LiveData.
                if (databaseRepository.getDownloadQueue().isEmpty()) {
                    showToast(requireContext(), R.string.no_video_detected)
                } else {
                    activity?.let { hostActivity ->
                        QueueDialog(hostActivity, databaseViewModel, viewLifecycleOwner) {
                            binding.page.onPause()
                            homeOptionsViewModel.selectTab(2)
                        }.show()
                    }
                }
            }
        }
    }
}
