package com.example.videodownloader.data.tabs

import com.example.videodownloader.R

import java.util.ArrayList

class HomeOptionsRepository {
    val allTabs: ArrayList<HomeOptions> = ArrayList()
    /**
     * Clearing first keeps repeated calls from duplicating tabs. Insertion order gives the
     * positions 0 to 4 that selectTab uses.
     */
    fun addAllTabs() {
        allTabs.clear()
        allTabs.add(HomeOptions("Home", R.drawable.ic_home_s, R.drawable.ic_home))
        allTabs.add(HomeOptions("Trending", R.drawable.ic_trending_s, R.drawable.ic_trending))
        allTabs.add(HomeOptions("Progress", R.drawable.ic_progress_s, R.drawable.ic_progress))
        allTabs.add(HomeOptions("Downloads", R.drawable.ic_downloads_s, R.drawable.ic_downloads))
        allTabs.add(HomeOptions("Player", R.drawable.ic_player_s, R.drawable.ic_player))
    }

    /**
     * Leaves exactly one tab selected. An out-of-range position throws after every tab has already
     * been cleared.
     */
    fun selectTab(position: Int) {
        for ((i, _) in allTabs.withIndex()) {
            allTabs[i].isSelected = false
        }
        allTabs[position].isSelected = true
    }

    companion object {
        @Volatile
        private var instance: HomeOptionsRepository? = null
        fun getInstance(): HomeOptionsRepository {
            return instance ?: synchronized(this) {
                instance ?: HomeOptionsRepository().also { instance = it }
            }
        }
    }
}
