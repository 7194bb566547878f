package com.example.videodownloader.data.whatsapp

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
import com.example.videodownloader.data.videoplayer.PlayerModel
import com.example.videodownloader.utils.defaultThenMain

class WhatsappViewModel() : ViewModel() {
    var allVideos = MutableLiveData<ArrayList<PlayerModel>>()
    var status = MutableLiveData<String>()
    var haveVideos = false
    private val repository: WhatsappRepository =
        WhatsappRepository.getInstance()

    /**
     * Without storage read permission, the list is not loaded; the error status is posted and the
     * caller is asked to request permission.
     */
    fun getVideos(context: Context, getPermission: () -> Unit) {
        if (!checkPermission(context)) {
            status.postValue(statusPermissionError)
            getPermission()
        } else {
            status.postValue(statusRequesting)
            defaultThenMain({
                repository.getVideos()
            }) {
                // The status tells one video apart from several. An empty result posts the error
                // status and leaves haveVideos unchanged.
                if (repository.allVideos.size > 0) {
                    if (repository.allVideos.size == 1) {
                        status.postValue(statusSuccessSize1)
                    } else {
                        status.postValue(statusSuccess)
                    }
                    // A copy, so a later reload does not refill the list the screen shows.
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

    /**
     * This removes every entry with a matching realPath from a copy of the shown list, then posts
     * the copy, so a reload running meanwhile is not disturbed.
     */
    fun deleteMedia(realPath: String) {
        val videos = ArrayList(allVideos.value.orEmpty())
        // walk backwards so removals don't shift the indices still to visit
        for (x in videos.indices.reversed()) {
            if (videos[x].realPath == realPath) {
                videos.removeAt(x)
            }
        }
        allVideos.postValue(videos)
    }


}
