package com.elveza.android.util.logging;

import com.elveza.android.util.log.Logger;

/**
 * Lower-case logging facade used by a few views; writes through {@link Logger}.
 */
public class log {

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger.error(tag, msg, t);
    }

    public static void logException(Throwable t) {
        Logger.logException(t);
    }
}
