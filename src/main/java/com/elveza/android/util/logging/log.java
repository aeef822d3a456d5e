package com.elveza.android.util.logging;

import com.elveza.android.util.log.Logger3;

/**
 * Lower-case logging facade used by a few views; writes through {@link Logger3}.
 */
public class log {

    public static void debug(String tag, String msg) {
        Logger3.debug(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger3.error(tag, msg, t);
    }

    public static void logException(Throwable t) {
        Logger3.logException(t);
    }
}
