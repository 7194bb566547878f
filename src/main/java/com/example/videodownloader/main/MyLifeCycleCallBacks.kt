/*
 * Tracks the activity in front by registering itself with the Application in its constructor, so
 * creating an instance is the only setup needed. Started and resumed callbacks overwrite the
 * reference, and only the destroyed callback clears it.
 */
package com.example.videodownloader.main

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Registers itself for the application's activity callbacks and keeps the activity currently
 * started, on which the app-open ad is shown.
 */
class MyLifeCycleCallBacks(application: Application) : Application.ActivityLifecycleCallbacks {
    var currentActivity: Activity? = null
        private set

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Clears only when the destroyed activity is the tracked one, so destroying a background
     * activity keeps the newer reference.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity == activity) currentActivity = null
    }
}
