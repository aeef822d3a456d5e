package com.elribex.android.util.haitunutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time for reports.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss" in the device's zone.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Now in milliseconds since 1970, as text.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
