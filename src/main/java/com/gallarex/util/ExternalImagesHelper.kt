package com.gallarex.util

import android.content.Context
import com.renlarex.hipyard.HipYardApplication
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Images that come from outside the app (shared into it, or picked from other apps) are copied
 * into one cache folder before they are uploaded. initialize makes the folder and clears copies
 * older than a day, which no upload can still need.
 */
object ExternalImagesHelper {

    private const val FOLDER = "external_images"
    private val MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(1)

    /** The folder the copies go in; null before initialize. */
    var directory: File? = null
        private set

    /** Set by ExternalImagesHelper_MembersInjector; without it the application is used. */
    var context: Context? = null

    fun initialize() {
        val app: Context = context ?: HipYardApplication.getInstance() ?: return
        val dir = File(app.cacheDir, FOLDER)
        if (!dir.exists() && !dir.mkdirs()) return
        directory = dir
        val oldest = System.currentTimeMillis() - MAX_AGE_MILLIS
        dir.listFiles()?.filter { it.isFile && it.lastModified() < oldest }?.forEach { it.delete() }
    }
}
