package com.example.videodownloader

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.main.MyApp
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.TrendingPlayerActivity
import com.example.videodownloader.ui.fragments.TrendingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import stubserver.WebApiStandIn

class TrendingTest : WebApiTest() {

    @Test
    fun errorShowsRetryAndRetryLoadsTheRecentVideos() {
        WebApiStandIn.stop()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Adapter position 1 is the trending tab, matching the page order StartFlowTest checks.
        main.findViewById<RecyclerView>(R.id.rv_tabs).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        // Picks the TrendingFragment among the pager's fragments, and requireView fails if that
        // fragment's view is not created yet.
        val page = main.supportFragmentManager.fragments.single { it is TrendingFragment }.requireView()
        val retry = page.findViewById<View>(R.id.btn_load)
        waitFor { retry.isVisible }
        assertFalse(page.findViewById<View>(R.id.layout_rv).isVisible)
        assertTrue(page.findViewById<View>(R.id.tv_no_data).isVisible)

        // Retry shows why it failed while the server is still down.
        retry.performClick()
        // The latest toast text stays null until a toast shows, so this waits for the retry's
        // failure message.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(main.getString(R.string.failed_to_get_videos), ShadowToast.getTextOfLatestToast())

        // This is the same start the @Before made, so the @After stop still closes it.
        startServer()
        retry.performClick()
        val grid = page.findViewById<RecyclerView>(R.id.rv_trending_grid)
        waitFor { grid.adapter!!.itemCount == 5 }
        // Runs the remaining posted work so the visibility changes that follow the data are
        // applied before they are asserted.
        idle()
        assertFalse(retry.isVisible)
        assertTrue(page.findViewById<View>(R.id.layout_rv).isVisible)
        // Newest first.
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title)
        assertEquals("Morning news summary", first.text.toString())

        // Play opens the trending player (the first play has no ad); back there shows the back
        // interstitial and the player closes when the ad does.
        MyApp.isTrending = 0
        // The tap starts TrendingPlayerActivity, and its Intent is read back through startedBy.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val player = launch(startedBy(main)!!, TrendingPlayerActivity::class.java).get()
        player.onBackPressed()
        assertFalse(player.isFinishing)
        idle()
        assertTrue(player.isFinishing)
    }
}
