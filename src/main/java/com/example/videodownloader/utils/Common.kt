/*
 * Shared top-level helpers and constants for a video downloader app: preference, log and
 * notification keys, toolbar titles, and small utilities used across screens. A single loading
 * dialog is held in a global and must be built with initLoadingDialog before showLoadingDialog and
 * hideLoadingDialog have any effect. Network work goes through simpleVolleyGet or
 * simpleVolleyPost, which use the app's Volley queue and report back through a (success, text)
 * callback. Other helpers check URLs and connectivity, read the clipboard, format progress and
 * durations, load thumbnails with Glide, build ExoPlayer items and open dialogs, a feedback mail
 * or the store page.
 */
package com.example.videodownloader.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.text.format.DateUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.example.videodownloader.R
import com.example.videodownloader.data.videoplayer.ItemModel
import com.example.videodownloader.main.MyApp
import com.google.android.exoplayer2.MediaItem
import java.io.File
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber

const val alreadyRatedKey = "alreadyRated"

const val whatsappCopyTag ="whatsappCopyTag"

/**
 * Process-wide flag with no synchronization, changed either directly or through
 * setInterstitialAdOnScreen; it only holds the last value written.
 */
var isInterstitialAdOnScreen = false

// The JVM name differs from the property's own setter, which already has this name.
@JvmName("updateInterstitialAdOnScreen")
fun setInterstitialAdOnScreen(onScreen: Boolean) {
    isInterstitialAdOnScreen = onScreen
}

//----------------------------------------------------------//
//          TYPE DEFINATION ZONE
//----------------------------------------------------------//
const val typeMp4 = "mp4"

//----------------------------------------------------------//
//          DIAGNOSTIC TAGS ZONE
//----------------------------------------------------------//
const val TAG = "VIDEODOWNLOADER"
const val fromActivityKey = "fromActivity"
const val downloadFlowTag = "downloadFlow"
const val volleyApiTag = "volley1"
const val detectFromWebTag = "detectFlow1"
const val detectFromCopyTag = "detectFlow2"

//----------------------------------------------------------//
//          SHARED PREFERENCES ZONE
//----------------------------------------------------------//
const val socialMediaDialog = "socialMediaDialog"
const val mainPreferences = "mainPreferences"
const val alreadySeenKey = "alreadySeenKey"
const val downloadWithWifiKey = "downloadWithWifi"
const val currentDownloadItem = "currentDownloadItem"
const val listLayoutKey = "listLayoutKey"
const val homepageKey = "homepage"

//----------------------------------------------------------//
//          DATABASE ZONE
//----------------------------------------------------------//
const val keyDatabase = "MainFileDatabase"

//---------------------------TOOL BAR TITLES----------------------------------//
const val homeTitle = "Home"
const val progressTitle = "Progress"
const val downloadsTitle = "Downloads"
const val trendingTitle = "Trending"
const val playerTitle = "Player"

const val adHomeOptionsKey = "adHomeOptionsKey"

const val defaultPlaceholder = R.drawable.default_placeholder
const val defaultPlaceholderGrid = R.drawable.default_placeholder2

//----------------------------------------------------------//
//          NOTIFICATIONS
//----------------------------------------------------------//
const val notificationId = 333
const val notificationChannelId = "downloadId"

/**
 * Holds at most one dialog, bound to the Context last passed to initLoadingDialog; while it is
 * null, showLoadingDialog and hideLoadingDialog do nothing.
 */
var loadingDialog: Dialog? = null

fun isURL(text: String): Boolean {
    var text = text
    var flag = false
    try {
        // Only the prefix is checked, so "httpbin.org" is left unprefixed, URL then throws for the
        // missing protocol, and the result is false.
        if (!text.startsWith("http")) {
            text = "https://$text"
        }
        val urlcheck = URL(text)
        // URI conversion is stricter than URL parsing; for example, a raw space throws
        // URISyntaxException, which leaves flag false.
        urlcheck.toURI()
        flag = Patterns.WEB_URL.matcher(text).matches()
    } catch (e: MalformedURLException) {
        e.printStackTrace()
    } catch (e: URISyntaxException) {
        e.printStackTrace()
    }
    return flag
}


/**
 * Each call replaces the shared dialog without dismissing the previous one. Because the dialog is
 * not cancelable, back presses and outside touches leave it open, so only hideLoadingDialog closes
 * it.
 */
fun Context.initLoadingDialog() {
    loadingDialog = Dialog(this)
    loadingDialog?.apply {
        setContentView(R.layout.ad_is_loading_dailog)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}

fun showLoadingDialog() {
    loadingDialog?.show()
}

fun hideLoadingDialog() {
    loadingDialog?.dismiss()
}

/**
 * return true if there is any type of data connection, wifi or mobile etc
 */
fun isOnline(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // From API 23, only Wi-Fi or cellular transports count, so a network with another transport,
    // such as Ethernet, returns false. Older versions accept any connected network type.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivityManager.activeNetwork
        if (network != null) {
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            return if (capabilities != null) {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR
                )
            } else false
        }
        return false
    } else {
        val netInfo = connectivityManager.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }
}


fun Context.removeMedia(path: File) {
    // The scan runs asynchronously with no MIME type and no completion callback, so this returns
    // before the media store reflects the path.
    MediaScannerConnection.scanFile(this, arrayOf(path.toString()), null, null)
}


fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

fun showToast(context: Context, messageResId: Int) {
    Toast.makeText(
        context,
        context.resources.getString(messageResId), Toast.LENGTH_LONG
    ).show()
}

fun showLogMessage(tag: String, message: String) {
    Timber.tag(tag).d(message)
}

/**
 * Without an index the tag is "myFlow"; with index 2 it becomes "myFlow2".
 */
fun showCommonLog(message: String, index: Int? = null) {
    if (index == null) {
        Timber.tag("myFlow").d(message)
    } else {
        Timber.tag("myFlow$index").d(message)
    }
}

/**
 * Shows the URL with discard and download buttons; the 20-pixel inset on a transparent drawable
 * leaves a see-through margin around the layout.
 */
fun Activity.showFetchLinkDialog(url: String, goCallBack: (String) -> Unit) {
    val builder = AlertDialog.Builder(this)
    val inflater = layoutInflater
    val dialogView: View = inflater.inflate(R.layout.fetchlink_dialog, null)
    builder.setView(dialogView)
    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(false)
    // While the activity is finishing the dialog is never shown, but the views below are still
    // wired.
    if (dialog != null && !isFinishing) {
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 20)
        dialog.window!!.setBackgroundDrawable(insetDrawable)
        dialog.show()
    }
    val videoTitle: TextView? = dialogView.findViewById(R.id.videoUrl)
    videoTitle?.text = url
    val discardButton: TextView? = dialogView.findViewById(R.id.btndiscard)
    discardButton?.setOnClickListener {
        if (!isFinishing) {
            dialog.dismiss()
        }
    }
    val downloadBtn: TextView? = dialogView.findViewById(R.id.btnDownload)
    downloadBtn?.setOnClickListener {
        if (!isFinishing) {
            // The callback receives the original url and runs before the dismiss.
            goCallBack.invoke(url)
            dialog.dismiss()
        }
    }
}

/**
 * Login is the only path to the callback, and it always passes true. A back press can still cancel
 * the dialog, and then the callback is never called.
 */
fun Activity.SocialMediaLoginDialog(callback: (Boolean) -> Unit) {
    val builder = AlertDialog.Builder(this)
    val inflater = layoutInflater
    val dialogView: View = inflater.inflate(R.layout.social_media_login_dialog, null)
    builder.setView(dialogView)
    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(false)
    if (dialog != null && !isFinishing) {
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 30)
        dialog.window!!.setBackgroundDrawable(insetDrawable)
        dialog.show()
    }

    // Non-null lookup: a layout without this id throws here, unlike the nullable lookups in
    // showFetchLinkDialog.
    val loginButton: TextView = dialogView.findViewById(R.id.tv_btnlogin)
    loginButton.setOnClickListener {
        if (!isFinishing) {
            dialog.dismiss()
        }
        // Runs even when the activity is finishing and the dismiss was skipped.
        callback.invoke(true)
    }
}

/**
 * Uses the passed manager or the system service and reads only the first clip item. It returns
 * null for no clip, no description, a type other than plain text or HTML, or an item without text,
 * and an empty string if any exception is thrown.
 */
fun Context.getFromClipboard(clipboard: ClipboardManager? = null): String? {
    return try {
        val cb =
            clipboard ?: this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (cb == null) null
        else if (!cb.hasPrimaryClip()) null
        else cb.run {
            primaryClipDescription?.run {
                if (hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                    hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)
                ) {
                    var link: CharSequence? = null
                    primaryClip?.getItemAt(0)?.text?.let {
                        link = it
                    }
                    // An item with no text gives null.
                    link?.toString()
                } else null
            }
        }
    } catch (e: Exception) {
        ""
    }
}

fun prepareTargetDirectory(): File? {
    // The app-specific external files directory; getExternalFilesDir returns null when shared
    // storage is not available.
    return MyApp.instance?.getExternalFilesDir(null)
}

fun <T> defaultThenMain(
    work: suspend () -> T,
    callback: (T) -> Unit
): Job {
    // The callback runs on Main after work finishes on Default. Cancelling the returned Job skips
    // the callback but does not stop work, because work runs in its own scope. A failed work is
    // logged instead of the callback.
    return CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, e -> showLogMessage("defaultThenMain", "work failed $e") })
        .launch {
            val workerScope = CoroutineScope(Dispatchers.Default)
            val workedData = workerScope.async { work() }
            // An exception thrown by work is rethrown here and goes to the handler, so the
            // callback is never called for it.
            callback(workedData.await())
        }
}

fun showVolleyMessage(message: String) {
    showLogMessage(volleyApiTag, message)
}

/**
 * When offline, the callback runs at once with false and the localized no-internet text, and
 * nothing is queued. When online, the callback runs later from Volley with the response body or
 * the error's toString. An exception while building or queueing is only printed, and the callback
 * is never called.
 */
fun simpleVolleyGet(
    context: Context,
    url: String,
    onResponse: (Boolean, String) -> Unit
) {
    try {
        showVolleyMessage("Url $url")
        if (isOnline(context)) {
            val queue = MyApp.instance.requestQueue
            val stringReq = StringRequest(
                Request.Method.GET,
                url, { response ->
                    showVolleyMessage("success $response")
                    onResponse.invoke(true, response)
                }, { error ->
                    showVolleyMessage("fail $error")
                    onResponse.invoke(false, error.toString())
                }
            )
            queue.add(stringReq)
        } else {
            val noInternet = context.getString(R.string.no_internet)
            showVolleyMessage(noInternet)
            onResponse.invoke(false, noInternet)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Unlike the GET helper, there is no connectivity check, so offline failures arrive as Volley
 * errors. The body is encoded in the platform default charset, and the content type is left at
 * Volley's default.
 */
fun simpleVolleyPost(
    context: Context,
    url: String,
    requestBody: String,
    onResponse: (Boolean, String) -> Unit
) {
    try {
        showVolleyMessage("Url $url")
        val queue = MyApp.instance.requestQueue
        val stringReq: StringRequest = object : StringRequest(
            Request.Method.POST,
            url, { response ->
                showVolleyMessage("success $response")
                onResponse.invoke(true, response)
            }, { error ->
                showVolleyMessage("fail $error")
                onResponse.invoke(false, error.toString())
            }
        ) {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charset.defaultCharset())
            }
        }
        queue.add(stringReq)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Always center-crops into the view; a placeholder drawable is applied only when placeHolder is
 * non-null.
 */
fun loadImage(
    context: Context,
    thumbnail: String,
    imageView: ImageView,
    placeHolder: Int? = null
) {
    placeHolder?.let {
        Glide.with(context)
            .load(thumbnail)
            .placeholder(placeHolder)
            .apply(RequestOptions().transform(CenterCrop()))
            .into(imageView)
            ?: kotlin.run {
                Glide.with(context)
                    .load(thumbnail)
                    .apply(RequestOptions().transform(CenterCrop()))
                    .into(imageView)
            }
    } ?: kotlin.run {
        Glide.with(context)
            .load(thumbnail)
            .apply(RequestOptions().transform(CenterCrop()))
            .into(imageView)
    }
}

/**
 * For 512 of 1024 this gives 50.0, formatted as "50.00". Anything above 99.99 is shown as "99.00",
 * so a finished download reads 99 here. The format uses the default locale, so the decimal
 * separator can be a comma. If totalSize is 0, a positive size gives Infinity, shown as "99.00",
 * and a zero size gives NaN.
 */
fun getFormattedPercentage(sizeDownloaded: Long, totalSize: Long): String {
    val percentage = sizeDownloaded * 100.0 / totalSize
    return "%.2f".format(if (percentage > 99.99) 99.0 else percentage)
}

/**
 * Same cap as above, but truncated: 999 of 1000 is 99.9, giving 99, and 1 of 3 gives 33. If both
 * sizes are 0, NaN converts to 0.
 */
fun getIntPercent(sizeDownloaded: Long, totalSize: Long): Int {
    if ((sizeDownloaded * 100.0 / totalSize) > 99.99) return 99
    return (sizeDownloaded * 100.0 / totalSize).toInt()
}

fun hideKeyboard(activity: Activity, token: IBinder) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    try {
        // Any exception from the input method manager is swallowed, so a stale token simply leaves
        // the keyboard as it is.
        imm.hideSoftInputFromWindow(token, 0)
    } catch (e: Exception) {
    }
}

fun EditText.focusOnField(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    try {
        requestFocus()
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden; failures are swallowed
        // like in hideKeyboard.
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    } catch (e: Exception) {
    }
}


fun formatDuration(seconds: Long): String {
    // Under a minute the bare number is returned, so 45 gives "45". Longer values use DateUtils,
    // so 75 gives "01:15" and an hour or more adds an hours field.
    return if (seconds < 60) {
        seconds.toString()
    } else DateUtils.formatElapsedTime(seconds)
}

fun getExoItem(item: ItemModel): MediaItem {
    // The file path is parsed as-is, so a plain path without a scheme gives a Uri with no scheme.
    return MediaItem.Builder()
        .setUri(getUriPath(item.filePath))
        .setMimeType("video/*")
        .build()
}

fun getUriPath(existingUri: String): Uri {


    // Uri.parse does no validation and does not throw for malformed input.
    return Uri.parse(existingUri)

}

/**
 * Start activity context Extension
 */
fun Context.startNewActivity(activityName: Class<*>) {
    // No intent flags are added, so the target starts in the caller's task; starting from a
    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the platform.
    Intent(this, activityName).also {
        startActivity(it)
    }
}





fun Activity.goToFeedback() {
    val emailIntent = Intent(Intent.ACTION_SEND)
    emailIntent.putExtra(
        Intent.EXTRA_EMAIL,
        arrayOf<String>("support@feedback.example")
    )
    emailIntent.putExtra(
        Intent.EXTRA_SUBJECT,
        resources.getString(R.string.app_name) + " Feedback"
    )
    emailIntent.putExtra(Intent.EXTRA_TEXT, "Write your feedback here...")
    emailIntent.type = "text/html"
    // The intent is restricted to a single mail package. Unlike launchMarket, startActivity is not
    // wrapped in a try block here.
    emailIntent.setPackage("com.google.android.gm")
    startActivity(Intent.createChooser(emailIntent, "Send mail"))
}


fun Activity.launchMarket() {
    // Opens the store listing for this app's own package name through the market scheme; if no app
    // handles it, a toast is shown instead.
    val uri: Uri = Uri.parse("market://details?id=$packageName")
    val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
    try {
        startActivity(myAppLinkToMarket)
    } catch (e: ActivityNotFoundException) {
        showToast(this, R.string.no_activity_found)
    }
}
