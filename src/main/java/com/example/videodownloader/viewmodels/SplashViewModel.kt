/*
 * Fetches and activates Firebase Remote Config through the repository's instance and publishes ad
 * settings in splashNativeConfig. On success they are parsed with Gson from the JSON under the
 * remote_topic key, and on failure a default RemoteAdSettings is used.
 */
package com.example.videodownloader.viewmodels

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.videodownloader.R
import com.example.videodownloader.data.database.DatabaseRepository
import com.example.videodownloader.remoteConfiguration.RemoteAdSettings
import com.google.gson.Gson

class SplashViewModel(var repo: DatabaseRepository) : ViewModel() {

    var splashNativeConfig = MutableLiveData<RemoteAdSettings>()

    fun getSplashRemoteConfig(context: Activity){
        // With the Activity overload, the listener is removed when that Activity stops, so a late
        // result may never be posted.
        repo.firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(context
        ) { task ->
            if (task.isSuccessful) {
                val json = repo.firebaseRemoteConfig.getString(context.getString(R.string.remote_topic))
                splashNativeConfig.value = Gson().fromJson(json, RemoteAdSettings::class.java)
            } else {
                splashNativeConfig.value = RemoteAdSettings()
            }
        }
    }
}
