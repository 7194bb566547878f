/*
 * Shares one settable, observable String through LiveData with observers of this ViewModel.
 */
package com.example.videodownloader.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainActivityViewModel : ViewModel() {

    val clipDataFound = MutableLiveData<String>()

}
