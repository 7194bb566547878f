/*
 * Loads trending videos on an IO coroutine and reports the outcome to the UI through three
 * LiveData fields. Status moves to requesting, then to success or error. On success the list comes
 * from the repository's populated videos, not from the callback.
 */
package com.example.videodownloader.data.trending

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrendingViewModel(private val trendingRepository: TrendingRepository) : ViewModel() {

    var allVideos: MutableLiveData<ArrayList<TrendingModel>> = MutableLiveData()
    var status: MutableLiveData<String> = MutableLiveData()
    var errorMessage: MutableLiveData<String> = MutableLiveData()

    fun getAllVideos(showErrorMsg: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {

            // postValue is used because this runs off the main thread.
            status.postValue(statusRequesting)

            trendingRepository.getTrendingVideos { success, message ->
                if (success) {
                    allVideos.postValue(trendingRepository.getPopulatedVideos())
                    status.postValue(statusSuccess)
                } else {
                    status.postValue(statusError)
                    // Error text is posted only when the caller asks, so silent refreshes change
                    // status alone.
                    if (showErrorMsg) {
                        errorMessage.postValue(message)
                    }
                }
            }
        }
    }

}
