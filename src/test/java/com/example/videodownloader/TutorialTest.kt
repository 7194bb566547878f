/*
 * Steps through the tutorial from each screen that opens it and checks where it returns. Opened
 * from Settings, it checks Next, Back, rotation, the last page's Finish label and hidden Skip. It
 * also checks that the seen flag is stored only on Finish, and that finishing reopens Settings.
 * With the flag stored, the start button leads straight to MainActivity. Opened from Home and
 * recreated, Skip leads back to MainActivity.
 */
package com.example.videodownloader

import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.SettingsActivity
import com.example.videodownloader.ui.activities.StartActivity
import com.example.videodownloader.ui.activities.TutorialActivity
import com.example.videodownloader.utils.MySharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class TutorialTest : AppTest() {

    @Test
    fun tutorialStepsAndReturnsToItsOrigin() {
        // Opened from Settings: Next, Back, Finish on the last page, then back to Settings.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_tutorial).performClick()
        // The controller is kept so the same activity can later take a configuration change.
        val controller = launch(startedBy(settings)!!, TutorialActivity::class.java)
        val tutorial = controller.get()
        val pager = tutorial.findViewById<ViewPager>(R.id.view_pager)
        val next = tutorial.findViewById<TextView>(R.id.tv_next)
        val skip = tutorial.findViewById<View>(R.id.tv_skip)
        // Two Next taps from page 0 give page 2.
        next.performClick(); next.performClick(); idle()
        assertEquals(2, pager.currentItem)
        // Turning the phone keeps the screen on its page.
        controller.configurationChange(Configuration(tutorial.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE })
        // Robolectric's configurationChange would rebuild the activity unless it handles the
        // change itself, so assertSame shows it kept the same instance.
        assertSame(tutorial, controller.get())
        assertEquals(2, pager.currentItem)
        // On page 2, Back steps to page 1 instead of leaving the tutorial.
        tutorial.onBackPressed(); idle()
        assertEquals(1, pager.currentItem)
        // Three taps from page 1 reach page 4, the last page, where Next reads Finish and Skip is
        // gone.
        repeat(3) { next.performClick(); idle() }
        assertEquals(4, pager.currentItem)
        assertEquals(tutorial.getString(R.string.finish), next.text.toString())
        assertEquals(View.GONE, skip.visibility)
        // Stepping through the pages alone does not store the seen flag.
        assertFalse(MySharedPreferences(tutorial).alreadySeen)
        next.performClick(); idle()
        assertTrue(MySharedPreferences(tutorial).alreadySeen)
        // Because Settings opened it, Finish starts SettingsActivity again and closes the
        // tutorial.
        assertEquals(SettingsActivity::class.java.name, startedBy(tutorial)!!.component!!.className)
        assertTrue(tutorial.isFinishing)

        // Once seen, the start button goes straight to the main screen.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle(10)
        start.binding.splashStartButton.performClick(); idle()
        val toMain = startedBy(start)!!
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        // Opened from Home's tutorial button and recreated by the system, Skip leads to the main screen.
        val main = launch(toMain, MainActivity::class.java).get()
        main.findViewById<View>(R.id.iv_tutorial).performClick()
        // recreate() rebuilds the tutorial from the same Intent, so the origin must survive
        // recreation for Skip to lead to MainActivity.
        val again = launch(startedBy(main)!!, TutorialActivity::class.java).recreate().get()
        again.findViewById<View>(R.id.tv_skip).performClick(); idle()
        assertEquals(MainActivity::class.java.name, startedBy(again)!!.component!!.className)
        assertTrue(again.isFinishing)
    }
}
