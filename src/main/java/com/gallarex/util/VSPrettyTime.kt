package com.gallarex.util

import android.content.Context

import com.renlarex.hipyard.R

import java.util.Date
import java.util.Locale

import org.ocpsoft.prettytime.PrettyTime

class VSPrettyTime(private val context: Context, locale: Locale) : PrettyTime(locale) {

    /**
     * A null date throws NullPointerException in the before check.
     */
    override fun format(d: Date?): String {
        return if (Date().before(d)) { // dates in the future are shown as "now"
            context.getString(R.string.comments_timestamp_now)
        } else { // show values before the present time
            // A date equal to the current millisecond also goes to PrettyTime.
            super.format(d)
        }
    }
}
