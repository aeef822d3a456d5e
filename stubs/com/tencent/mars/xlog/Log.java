/*
 * Outside code: a stand-in for Tencent Mars (com.tencent.mars), which no registry serves, written
 * from its callers in this project.
 */
package com.tencent.mars.xlog;

/**
 * Stand-in for Tencent Mars' xlog Log: a logging front that hands each line to the installed
 * LogImp, or to logcat while none is installed.
 */
public class Log {

    /**
     * Writes log lines and flushes them.
     */
    public interface LogImp {
        void logD(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void d(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logD(tag, msg);
        } else {
            android.util.Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logW(tag, msg);
        } else {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logE(tag, msg);
        } else {
            android.util.Log.e(tag, msg);
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }
}
