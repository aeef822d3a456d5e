package com.elveza.android.im;

import com.elveza.android.util.log.Logger;

/**
 * The IM log: written only when the IM runs in debug mode.
 */
public final class IMLogger {

    private static volatile boolean debug;

    private IMLogger() {
    }

    static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String msg) {
        if (debug) {
            Logger.debug("IM", msg);
        }
    }
}
