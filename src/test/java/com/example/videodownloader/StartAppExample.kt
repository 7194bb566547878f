package com.example.videodownloader

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.StartActivity
import com.example.videodownloader.ui.activities.TutorialActivity
import org.junit.Test
import org.robolectric.Robolectric
import stubserver.WebApiStandIn

/**
 * The README's start command: runs the app as the manifest launches it (MyApp, then StartActivity)
 * with Robolectric as the host. This class does only the host's part: it starts the activities
 * the app asks for, lets time pass and taps what a person would, printing each screen.
 * Not part of the test run; start it with `mvn -B test -Dtest=StartAppExample`.
 */
class StartAppExample : AppTest() {

    @Test
    fun run() {
        WebApiStandIn.start(443, System.getProperty("javax.net.ssl.trustStore"),
            System.getProperty("javax.net.ssl.trustStorePassword"))
        try {
            val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
            idle(10)
            println("StartActivity: start button shown = ${start.binding.splashStartButton.isShown}")
            start.binding.splashStartButton.performClick()
            idle()

            val tutorial = launch(startedBy(start)!!, TutorialActivity::class.java).get()
            println("TutorialActivity: five pages; tapping Next to the end")
            repeat(5) { tutorial.findViewById<TextView>(R.id.tv_next).performClick(); idle() }

            val main = launch(startedBy(tutorial)!!, MainActivity::class.java).get()
            val tabs = main.findViewById<RecyclerView>(R.id.rv_tabs)
            println("MainActivity: ${tabs.adapter!!.itemCount} bottom tabs")
            tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val trending = main.findViewById<RecyclerView>(R.id.rv_trending)
            for (wait in 1..50) {
                idle(1)
                if ((trending.adapter?.itemCount ?: 0) > 0) break
                Thread.sleep(100)
            }
            trending.measure(0, 0)
            trending.layout(0, 0, 1080, 5000)
            println("Trending tab:")
            for (i in 0 until trending.childCount) {
                println("  " + trending.getChildAt(i).findViewById<TextView>(R.id.tv_title)?.text)
            }
        } finally {
            WebApiStandIn.stop()
        }
    }
}
