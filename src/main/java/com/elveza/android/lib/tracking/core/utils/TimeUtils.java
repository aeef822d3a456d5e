package com.elveza.android.lib.tracking.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of tracking records.
 */
public class TimeUtils {

    /** Local time as "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
