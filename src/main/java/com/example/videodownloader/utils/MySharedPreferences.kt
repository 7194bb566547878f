/*
 * Wraps one private SharedPreferences file in typed properties for app settings and flags, each
 * with a default used when its key is absent. Reads go straight to the preferences, while every
 * write goes through one shared editor and calls apply(), so changes save asynchronously. The
 * home-options ad counter is toggled by updateHomeOptionsAdValue, read by homeOptionsAdShow and
 * cleared by resetAdValue.
 */
package com.example.videodownloader.utils

import android.app.Activity
import android.content.Context
import com.example.videodownloader.browser.googleWebsite
import com.example.videodownloader.ui.activities.StartActivity

class MySharedPreferences(context: Context) {

    private val sharedPreferences = context.getSharedPreferences(mainPreferences, Activity.MODE_PRIVATE)
    private val editor = sharedPreferences.edit()


    var alreadySeen
        get() = sharedPreferences.getBoolean(alreadySeenKey, false)
        set(alreadySeenTutorial) {
            editor.putBoolean(alreadySeenKey, alreadySeenTutorial).apply()
        }

    /**
     * Reads as StartActivity's simple class name until some value has been stored.
     */
    var fromActivity
        get() = sharedPreferences.getString(fromActivityKey, StartActivity::class.java.simpleName)!!
        set(fromActivity) {
            editor.putString(fromActivityKey, fromActivity).apply()
        }


    fun setAlreadyRated() {
        editor.putBoolean(alreadyRatedKey, true).apply()
    }

    val alreadyRated get() = sharedPreferences.getBoolean(alreadyRatedKey, false)



    /**
     * Falls back to googleWebsite both when the key is missing and when a null comes back.
     */
    var homepage
        get() = sharedPreferences.getString(homepageKey, googleWebsite) ?: googleWebsite
        set(url) {
            editor.putString(homepageKey, url).apply()
        }


    var downloadWithWifi
        get() = sharedPreferences.getBoolean(downloadWithWifiKey, false)
        set(downloadWithWifi) {
            editor.putBoolean(downloadWithWifiKey, downloadWithWifi).apply()
        }


    var socialMediaDialog
        get() = sharedPreferences.getBoolean("socialMediaDialog", false)
        set(showSocialMediaDialog) {
            editor.putBoolean("socialMediaDialog", showSocialMediaDialog).apply()
        }


    // Alternates the counter between 0 and 1 so the ad is shown every other time
    fun updateHomeOptionsAdValue(){
        var count = sharedPreferences.getInt(adHomeOptionsKey, 0)
        // Example: a stored 0 becomes 1 and a stored 1 becomes 0; a missing key reads as 0.
        if(count == 1) count = 0 else count++
        editor.putInt(adHomeOptionsKey,count).apply()
    }



    /**
     * True only when the counter is exactly 1, so after resetAdValue the next update turns it on.
     */
    val homeOptionsAdShow
        get() = sharedPreferences.getInt(adHomeOptionsKey, 0) == 1

    fun resetAdValue(){
        editor.putInt(adHomeOptionsKey,0).apply()
    }



    var listLayoutValue
        get() = sharedPreferences.getBoolean(listLayoutKey, false)
        set(value) {
            editor.putBoolean(listLayoutKey, value).apply()
        }

}
