package com.gallarex.application.log

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * The Timber tree planted in the app: warnings and errors go on to Crashlytics, an exception as a
 * recorded exception and a message alone as one built from it. Lower levels are dropped.
 */
class CrashReportingTree private constructor(private val crashlytics: FirebaseCrashlytics) : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.WARN

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val label = if (tag != null) "$tag: $message" else message
        crashlytics.setCustomKey("last_log", label)
        crashlytics.recordException(t ?: LoggedMessage(label))
    }

    /** A warning or error logged without an exception. */
    class LoggedMessage(message: String) : Exception(message)

    companion object {
        @JvmStatic
        fun create(): CrashReportingTree = CrashReportingTree(FirebaseCrashlytics.getInstance())
    }
}
