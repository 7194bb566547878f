package com.example.videodownloader

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Runs each test in a fresh MyApp (the manifest's application) and stops its Koin afterwards,
 * as a new process would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @After
    fun stopApp() {
        stopKoin()
    }

    fun idle(seconds: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /** The next intent the given activity started, or null. */
    fun startedBy(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Launches the activity an intent names, as the system would. */
    fun <T : Activity> launch(intent: Intent, type: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { idle() }
}
