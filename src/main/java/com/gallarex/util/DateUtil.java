package com.gallarex.util;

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
}
