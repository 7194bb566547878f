/*
 * Checks the storage read permission, then has FilesRepository load the videos through
 * defaultThenMain, the load first and the result handling after it. The result is published as a
 * status string and a copy of the list. Without permission it posts the permission status and
 * calls getPermission, and nothing loads until getVideos is called again.
 */
package com.example.videodownloader.data.videoplayer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.videodownloader.data.trending.statusError
import com.example.videodownloader.data.trending.statusPermissionError
import com.example.videodownloader.data.trending.statusRequesting
import com.example.videodownloader.data.trending.statusSuccess
import com.example.videodownloader.data.trending.statusSuccessSize1
import com.example.videodownloader.utils.defaultThenMain

/**
 * The device's videos from the media store, loaded the way WhatsappViewModel loads the statuses.
 */
class FilesViewModel : ViewModel() {
    var allVideos = MutableLiveData<ArrayList<PlayerModel>>()
    var status = MutableLiveData<String>()
    var haveVideos = false
    private val repository: FilesRepository = FilesRepository.getInstance()

    fun getVideos(context: Context, getPermission: () -> Unit) {
        if (!checkPermission(context)) {
            status.postValue(statusPermissionError)
            getPermission()
        } else {
            status.postValue(statusRequesting)
            defaultThenMain({
                repository.getVideos(context)
            }) {
                // Exactly 1 video posts statusSuccessSize1 and 2 or more post statusSuccess; 0
                // posts statusError and leaves allVideos and haveVideos unchanged.
                if (repository.allVideos.size > 0) {
                    if (repository.allVideos.size == 1) {
                        status.postValue(statusSuccessSize1)
                    } else {
                        status.postValue(statusSuccess)
                    }
                    // A copy, so later changes to the repository's list do not reach observers
                    // holding this value.
                    allVideos.postValue(ArrayList(repository.allVideos))
                    haveVideos = true
                } else {
                    status.postValue(statusError)
                }
            }
        }
    }

    private fun checkPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
}
