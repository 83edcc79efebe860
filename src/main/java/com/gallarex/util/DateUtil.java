package com.gallarex.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.time.Instant;
import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * The date of a Unix timestamp in seconds, as the server sends them.
     */
    public static Date fromUnixSeconds(long seconds) {
        return new Date(seconds * 1000L);
    }

    /** The day of date in the user's locale, in medium form ("Mar 5, 2024"). */
    public static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /** As {@link #formatDate(Date)}. */
    public static String formatDate(Instant instant) {
        return formatDate(new Date(instant.toEpochMilli()));
    }

    /** The time of day of date in the user's locale, in short form ("2:30 PM" or "14:30"). */
    public static String formatTime(Date date) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    /**
     * How long ago a moment given in epoch milliseconds was, or how far off it is, to the minute
     * ("5 minutes ago", "in 2 hours", "Yesterday"); under a minute reads "0 minutes ago".
     */
    public static CharSequence formatTimestamp(long epochMillis) {
        return DateUtils.getRelativeTimeSpanString(epochMillis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS);
    }

    /** As {@link #formatTimestamp(long)}, for date. */
    public static String getRelativeTimeString(Date date) {
        return formatTimestamp(date.getTime()).toString();
    }
}
