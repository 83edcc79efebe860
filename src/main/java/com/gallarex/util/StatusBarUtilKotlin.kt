package com.gallarex.util

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/**
 * Status-bar set-ups for screens that draw differently from the rest.
 */
object StatusBarUtilKotlin {

    /** Gives activity's window the app's status bar, as [StatusBarUtil.setupStatusBar] does. */
    @JvmStatic
    fun updateStatusBar(activity: Activity) {
        StatusBarUtil.setupStatusBar(activity)
    }

    /**
     * Lets activity's content draw behind a transparent status bar, up to the top of the screen;
     * the content keeps clear of it with insets. The icons stay dark.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun edgeToEdge(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
