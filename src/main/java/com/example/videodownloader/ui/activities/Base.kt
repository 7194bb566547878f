/*
 * Provides an open base activity that bundles preference access, Koin-injected view models, a
 * rate-us flow, app sharing, video deletion and an ad gate before playback. sharedPreferences is
 * lateinit and only assigned in onCreate, so every preference-backed member fails with an
 * UninitializedPropertyAccessException if called earlier. Rate-us button presses come back through
 * a callback object that exits the app, opens the store, opens feedback or dismisses the dialog.
 * Deletion branches on Android version: on 11+ a document picker returns its result to a launcher
 * registered at construction, and older versions open a delete dialog directly. Both deletion
 * paths reload the video list afterwards.
 */
package com.example.videodownloader.ui.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.example.videodownloader.R
import com.example.videodownloader.ads.showAdmobInterstitial
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.tabs.HomeOptionsViewModel
import com.example.videodownloader.data.videoplayer.FilesViewModel
import com.example.videodownloader.data.videoplayer.PlayerModel
import com.example.videodownloader.data.whatsapp.WhatsappViewModel
import com.example.videodownloader.ui.dialogs.DeleteDialog
import com.example.videodownloader.ui.dialogs.RateUsDialog
import com.example.videodownloader.utils.MySharedPreferences
import com.example.videodownloader.utils.getUriPath
import com.example.videodownloader.utils.goToFeedback
import com.example.videodownloader.utils.launchMarket
import com.example.videodownloader.utils.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel

open class Base : AppCompatActivity() {

    lateinit var sharedPreferences: MySharedPreferences

    lateinit var rateUsDialog: RateUsDialog

    private var rateUsInterface: RateUsDialog.IRateUs = object : RateUsDialog.IRateUs {
        override fun dialogYesClicked(rating: Int, isExit: Boolean, finishApp: Boolean) {
            // isExit is checked first and closes every activity in the task. Otherwise a rating of
            // exactly 5 opens the store and records the app as rated, and any other rating, such
            // as 4, leads to feedback. finishApp is not read here.
            if (isExit)
                finishAffinity()
            else {
                if (rating == 5) {
                    this@Base.launchMarket()
                    setAlreadyRated()
                } else
                    goToFeedback()
            }
        }

        // With isExit set, only the dialog is dismissed. Otherwise finishApp decides between
        // closing the whole task and just dismissing.
        override fun dialogNoClicked(isExit: Boolean, finishApp: Boolean) {
            if (isExit)
                rateUsDialog.dismiss()
            else {
                if (finishApp)
                    finishAffinity()
                else
                    rateUsDialog.dismiss()
            }
        }
    }

    /**
     * Reads and writes pass straight through to preferences on each access, with nothing cached
     * here.
     */
    var homePage: String
        get() = sharedPreferences.homepage
        set(newPage) {
            sharedPreferences.homepage = newPage
        }

    val homeOptionsViewModel: HomeOptionsViewModel by viewModel()
    val databaseViewModel: DatabaseViewModel by viewModel()
    private val filesViewModel: FilesViewModel by viewModel()
    val whatsappViewModel: WhatsappViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferences = MySharedPreferences(this)
    }

    fun setSocialMediaDialog(isShow: Boolean) {
        sharedPreferences.socialMediaDialog = isShow
    }

    fun getSocialMedia(): Boolean = sharedPreferences.socialMediaDialog

    fun setDownloadWithWifi(status: Boolean) {
        sharedPreferences.downloadWithWifi = status
    }

    fun setAlreadyRated() {
        sharedPreferences.setAlreadyRated()
    }

    fun getAlreadyRated(): Boolean {
        return sharedPreferences.alreadyRated
    }

    fun rateUsNow(isExit: Boolean = false, finishApp: Boolean = false) {
        // A new dialog is created on every call and replaces the field, so the dismiss calls in
        // the callbacks act on the most recently shown dialog.
        rateUsDialog = RateUsDialog(this, rateUsInterface, isExit, finishApp)
        rateUsDialog.show()
    }

    fun shareApp() {
        // Any exception while building or launching the share chooser is caught and ignored, so a
        // failure does not crash the screen.
        try {
            val sendIntent = Intent()
            val shareString = ("\n                " +
                    "\nHi! I Just checked this app in play store, You must try it out:\n\n" +
                    "https://play.google.com/store/apps/details?id=org.sample.app\n                ").trimIndent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareString)
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.share_title)))
        } catch (e: Exception) {
        }
    }

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity is started. The dialog opens only when the result is RESULT_OK and
     * carries a non-null URI. The list is reloaded in its callback.
     */
    private val deleteLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val uri: Uri? = result.data?.data
            if (uri != null) {
                DeleteDialog(this, newUri = uri) {
                    filesViewModel.getVideos(this) {}
                }.show()
            }
        }
    }

    fun deleteFileNow(playerModel: PlayerModel) {
        // On Android 11+ the user picks the file to delete through the document picker
        if (androidVersionIs11OrAbove()) {
            showToast(this, R.string.select_a_file_to_delete)
            val pickerIntent =
                Intent(Intent.ACTION_OPEN_DOCUMENT)
            pickerIntent.setDataAndType(
                getUriPath(playerModel.uri),
                "video/*"
            )
            pickerIntent.addCategory(Intent.CATEGORY_OPENABLE)
            deleteLauncher.launch(pickerIntent)

        } else {
            // The existing file is handed to the dialog directly. The list is reloaded from its
            // callback.
            DeleteDialog(this, existingFile = playerModel) { video ->

                filesViewModel.getVideos(this) {}

                if (video != null) {
                    filesViewModel.getVideos(this) {}
                }
            }.show()
        }
    }

    private fun androidVersionIs11OrAbove(): Boolean {
        // Build.VERSION_CODES.R is API level 30, Android 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * When homeOptionsAdShow is true, onResult runs after the interstitial closes or fails, and
     * the ad counter is updated only on close. When it is false, the counter is updated before
     * onResult runs immediately.
     */
    fun playVideoAfterAd(onResult: () -> Unit) {
        if (sharedPreferences.homeOptionsAdShow) {
            showAdmobInterstitial(this, close = {
                sharedPreferences.updateHomeOptionsAdValue()
                onResult()
            }, failure = {
                onResult()
            })
        } else {
            sharedPreferences.updateHomeOptionsAdValue()
            onResult()
        }
    }
}
