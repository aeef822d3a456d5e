/*
 * Forwards debug, warning and error messages with their tag to the Mars xlog Log at the matching
 * level.
 */
package com.elveza.mars.im;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.Log;

public class ImLog {

    public static void debug(String className, @NonNull String msg) {
        Log.d(className, msg);
    }

    public static void warn(String className, @NonNull String msg) {
        Log.w(className, msg);
    }

    public static void error(String className, @NonNull String msg) {
        Log.e(className, msg);
    }
}
