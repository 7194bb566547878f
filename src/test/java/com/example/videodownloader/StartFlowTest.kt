/*
 * Drives the app's first run end to end: the start screen, the tutorial and then every bottom tab
 * of the main screen. Each step takes the Intent an activity started with startedBy and launches
 * the next activity from it. The test therefore checks both where each screen leads and what the
 * screen does.
 */
package com.example.videodownloader

import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.StartActivity
import com.example.videodownloader.ui.activities.TutorialActivity
import com.example.videodownloader.ui.fragments.DownloadsFragment
import com.example.videodownloader.ui.fragments.HomeFragment
import com.example.videodownloader.ui.fragments.PlayerFragment
import com.example.videodownloader.ui.fragments.ProgressFragment
import com.example.videodownloader.ui.fragments.TrendingFragment
import com.example.videodownloader.utils.MySharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartFlowTest : AppTest() {

    @Test
    fun startButtonLeadsThroughTheTutorialToTheMainTabs() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The start button begins hidden and only shows after idle(10) runs the looper ten seconds
        // ahead.
        assertEquals(View.GONE, start.binding.splashStartButton.visibility)
        idle(10)
        assertEquals(View.VISIBLE, start.binding.splashStartButton.visibility)

        start.binding.splashStartButton.performClick()
        idle()
        // startedBy gives the Intent the activity started, and the !! fails the test at once if
        // none was started.
        val toTutorial = startedBy(start)!!
        assertEquals(TutorialActivity::class.java.name, toTutorial.component!!.className)

        val tutorial = launch(toTutorial, TutorialActivity::class.java).get()
        val next = tutorial.findViewById<View>(R.id.tv_next)
        // There are five taps for five pages: four move from page 0 to page 4, and the fifth is
        // Finish, which stores the seen flag and starts MainActivity.
        repeat(5) { next.performClick(); idle() }
        assertTrue(MySharedPreferences(tutorial).alreadySeen)
        val toMain = startedBy(tutorial)!!
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        val main = launch(toMain, MainActivity::class.java).get()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        val tabs = main.findViewById<RecyclerView>(R.id.rv_tabs)
        val pages = listOf(HomeFragment::class, TrendingFragment::class, ProgressFragment::class,
            DownloadsFragment::class, PlayerFragment::class)
        // ViewPager starts at item 0, so going from position 4 down to 0 makes every click a real
        // page change, ending with a move back to 0.
        for (position in pages.indices.reversed()) {
            tabs.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle()
            assertEquals(position, pager.currentItem)
            // single fails on zero or several matches, so this also checks that exactly one
            // fragment is resumed, the selected page.
            val shown = main.supportFragmentManager.fragments.single { it.isResumed }
            assertEquals(pages[position], shown::class)
        }
    }
}
