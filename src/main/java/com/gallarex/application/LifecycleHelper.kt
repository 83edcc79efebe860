package com.gallarex.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the app's activities: how many are started, and which one is in front. The app is in
 * the foreground while at least one activity is started.
 */
object LifecycleHelper : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0
    private var current: WeakReference<Activity>? = null

    val isAppInForeground: Boolean
        get() = startedCount > 0

    /** The activity last resumed, while it lives; null otherwise. */
    val currentActivity: Activity?
        get() = current?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) startedCount--
        if (current?.get() === activity && startedCount == 0) current = null
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (current?.get() === activity) current = null
    }
}
