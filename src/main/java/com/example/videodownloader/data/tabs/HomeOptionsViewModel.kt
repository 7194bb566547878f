package com.example.videodownloader.data.tabs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Publishes the bottom tabs and the selected position; Home (position 0) is selected at first.
 */
class HomeOptionsViewModel : ViewModel() {
    private val repository: HomeOptionsRepository = HomeOptionsRepository.getInstance()
    val allTabs = MutableLiveData<ArrayList<HomeOptions>>()
    val selectedTab = MutableLiveData<Int>()

    init {
        repository.addAllTabs()
        selectTab(0)
    }

    fun selectTab(position: Int) {
        repository.selectTab(position)
        allTabs.value = repository.allTabs
        selectedTab.value = position
    }
}
