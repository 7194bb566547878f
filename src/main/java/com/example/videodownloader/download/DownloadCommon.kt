/*
 * Helpers for starting downloads. startDownloading checks connectivity and the Wi-Fi-only setting
 * from MySharedPreferences, then puts the DownloadQueue into one of three service Intents held by
 * MyApp and starts that service. getConnectionType maps the active network to one of the network
 * string constants, and startDownloading compares that result with networkCell. getDownloadAd
 * builds a placeholder CompletedDownloads row marked with completedAd, and getLibraryIntent builds
 * an Intent that returns to MainActivity.
 */
package com.example.videodownloader.download

import android.content.ComponentName
import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_VPN
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkCapabilities
import android.os.Build
import com.example.videodownloader.R
import com.example.videodownloader.data.database.CompletedDownloads
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.main.MyApp
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.utils.MySharedPreferences
import com.example.videodownloader.utils.currentDownloadItem
import com.example.videodownloader.utils.downloadFlowTag
import com.example.videodownloader.utils.isOnline
import com.example.videodownloader.utils.showLogMessage
import com.example.videodownloader.utils.showToast

fun downloadWithWifi(context: Context): Boolean {
    return MySharedPreferences(context).downloadWithWifi
}
/**
 * Text that fills the string fields of the placeholder row from getDownloadAd; comparing a field
 * against it tells that row apart from real downloads.
 */
const val completedAd = "completedAd7265gt2"
/**
 * In this marker row every argument is completedAd except the id and the size, which are 0.
 */
fun getDownloadAd(): CompletedDownloads {
    return CompletedDownloads(0, completedAd,completedAd,completedAd,0, completedAd,completedAd, completedAd)
}
/**
 * Only the values 1, 2 and 3 map to a service Intent; any other value starts nothing. Returns false
 * when the download is refused: offline, or Wi-Fi only over a cellular network.
 */
fun startDownloading(context: Context, queue: DownloadQueue,service: Int ,moveToProgress: (() -> Unit)? = null): Boolean {
    // Only allow is returned, so a start that fails after both checks still returns true.
    var allow = true
    if (!isOnline(context)) {
        showToast(context, R.string.no_internet)
        allow = false
    } else {
        // Example: with Wi-Fi only on and a cellular network, the download is refused; on VPN or
        // an unknown network it goes ahead.
        if (downloadWithWifi(context) && getConnectionType(context) == networkCell) {
            allow = false
            showToast(context, R.string.no_wifi_found)
        }
    }
    if (allow) {
        var startService: ComponentName? = null
        // allow downloading
        val serviceIntent = when(service){
            1 -> {
                showLogMessage(downloadFlowTag,"trying download service 1")
                // A null MyApp.instance gives a null Intent here, so no service is started.
                MyApp.instance?.downloadService1
            }
            2 ->{
                MyApp.instance?.downloadService2
            }
            3 ->{
                MyApp.instance?.downloadService3
            }else -> {
                null
            }
        }

           if(serviceIntent != null){
               // The queue goes along as an extra under currentDownloadItem, where the service can
               // read it back.
               serviceIntent.putExtra(currentDownloadItem, queue)
                   // From API 26 a service started this way must call startForeground promptly.
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                       // moveToProgress runs before the start call in both branches, even if that
                       // start later returns null.
                       moveToProgress?.invoke()
                       showLogMessage(downloadFlowTag, "starting service ")
                       startService =
                           MyApp.instance?.startForegroundService(serviceIntent)
                   } else {
                       moveToProgress?.invoke()
                       startService = MyApp.instance?.startService(serviceIntent)
                   }
           }

        // A null result covers three cases: no Intent, no MyApp instance, or a start that returned
        // null. In each case it is only logged and allow stays true.
        if (startService==null) {
           showLogMessage(downloadFlowTag,context.getString(R.string.maximum_downloads_reached))

        }
    }
    return allow
}

fun getConnectionType(context: Context): String {
    var result = networkUnknown
    val cm = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // A missing manager, no active network or no capabilities all return networkUnknown here.
        val networkCapabilities = cm?.getNetworkCapabilities(cm.activeNetwork)
            ?: return networkUnknown
        // The checks run in order and the first match wins, so a network reporting both cellular
        // and VPN transports counts as networkCell.
        result = when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                networkWifi
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                networkCell
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                networkVpn
            }
            else -> {
                networkUnknown
            }
        }
    } else {
        // Below API 23 the older activeNetworkInfo type is used; a null manager or no active
        // network falls through to networkUnknown.
        result = when(cm?.activeNetworkInfo?.type) {
            TYPE_MOBILE-> {
                networkCell
            }
            TYPE_WIFI -> {
                networkWifi
            }
            TYPE_VPN -> {
                networkVpn
            }
            else -> {
                networkUnknown
            }
        }
    }
    return result
}

const val statusProgress = "statusProgress"
const val statusPause = "statusPause"
const val statusCancelled = "statusCancelled"
const val intentDownloads ="downloads"
const val intentProgress = "progress"


const val networkCell = "networkCell"
const val networkWifi = "networkWifi"
const val networkVpn = "networkVpn"
const val networkUnknown = "networkUnknown"

const val actionOpenLink = "actionOpenLink"

/**
 * CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and closes the activities above
 * it, instead of stacking a new copy.
 */
fun Context.getLibraryIntent(): Intent {
    return Intent(this, MainActivity::class.java).apply {
        flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP
    }
}
