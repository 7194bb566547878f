/*
 * Configures the Firebase Remote Config singleton and returns it. It sets a one-hour minimum fetch
 * interval and a default value: the Gson JSON of a default RemoteAdSettings, stored under the key
 * read from R.string.remote_topic. Call init before anything reads remoteConfig.
 */
package com.example.videodownloader.remoteConfiguration

import android.content.Context
import com.example.videodownloader.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

class RemoteDateClient {

    private lateinit var remoteConfig: FirebaseRemoteConfig

    fun init(context: Context):FirebaseRemoteConfig {
        // One hour is 3600 seconds; fetches made within this interval are served from cache.
        val cacheExpiration=TimeUnit.HOURS.toSeconds(1)
        remoteConfig= FirebaseRemoteConfig.getInstance()
        val configSetting= FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(cacheExpiration)
            .build()
        remoteConfig.setConfigSettingsAsync(configSetting)

        val defaultRemoteConfigSettings= mapOf(
            context.getString(R.string.remote_topic) to Gson().toJson(RemoteAdSettings())
        )


        // Neither async task is awaited before the instance is returned.
        remoteConfig.setDefaultsAsync(defaultRemoteConfigSettings)

        return remoteConfig
    }


}
