package com.elveza.android.lib.tracking.core.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

/**
 * String helpers of the tracking library: names of pages and data files, stack traces.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** Simple class name of {@code object}, or "" for null. */
    public static String getSimpleName(Object object) {
        return object == null ? "" : object.getClass().getSimpleName();
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Name of a data file holding {@code count} events: the count, "_", the time and a random
     * part, e.g. "100_1700000000000_1a2b3c4d". The leading count tells open files (below 100) from
     * full ones.
     */
    public static String createFileName(int count) {
        return count + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
    }


    /** The app's private files directory, ending in "/". */
    public static String getRootPath() {
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath() + "/";
    }
}
