/*
 * Holds the home screen tabs in one process-wide instance. `addAllTabs` rebuilds a list of five
 * tabs, and `selectTab` marks exactly one of them as selected. `addAllTabs` must run before
 * `selectTab`, or the list is empty and indexing fails.
 */
package com.example.videodownloader.data.tabs

import com.example.videodownloader.R
import com.example.videodownloader.utils.downloadsTitle
import com.example.videodownloader.utils.homeTitle
import com.example.videodownloader.utils.playerTitle
import com.example.videodownloader.utils.progressTitle
import com.example.videodownloader.utils.trendingTitle

import java.util.ArrayList

class HomeOptionsRepository {
    val allTabs: ArrayList<HomeOptions> = ArrayList()
    fun addAllTabs() {
        // Clearing first means repeated calls never duplicate tabs. It also drops any earlier
        // selection, because new `HomeOptions` objects are created.
        allTabs.clear()
        allTabs.add(HomeOptions(homeTitle, R.drawable.ic_home_s, R.drawable.ic_home))
        allTabs.add(HomeOptions(trendingTitle, R.drawable.ic_trending_s, R.drawable.ic_trending))
        allTabs.add(HomeOptions(progressTitle, R.drawable.ic_progress_s, R.drawable.ic_progress))
        allTabs.add(HomeOptions(downloadsTitle, R.drawable.ic_downloads_s, R.drawable.ic_downloads))
        allTabs.add(HomeOptions(playerTitle, R.drawable.ic_player_s, R.drawable.ic_player))
    }

    /**
     * `position` must be in 0 until `allTabs.size`. An out-of-range value still clears every flag
     * and then throws `IndexOutOfBoundsException`.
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
            // Double-checked locking: `@Volatile` makes a published instance visible to other
            // threads, and the second null check inside `synchronized` stops two threads both
            // creating one.
            return instance ?: synchronized(this) {
                instance ?: HomeOptionsRepository().also { instance = it }
            }
        }
    }
}
