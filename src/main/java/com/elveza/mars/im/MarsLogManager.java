/*
 * Sets up Mars xlog file logging for the current process and starts the IM service proxy. init
 * records the debug flag and tries to load the native libraries, tolerating their absence. It then
 * opens the appender and only after that calls MarsServiceProxy.init, so the log implementation is
 * in place before the proxy starts logging. The connection and login methods only log and delegate
 * to MarsServiceProxy. flushXlog pushes buffered log output to disk.
 */
package com.elveza.mars.im;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.elribex.android.util.haitunutil.LogUtil;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class MarsLogManager {
    private static final String TAG = "e";

    private MarsLogManager() {
    }

    /**
     * Set by init; read by isDebug and openAppender.
     */
    private static boolean debugMode;

    public static boolean isDebug() {
        return debugMode;
    }

    public static void init(Context context, boolean debugMode) {
        MarsLogManager.debugMode = debugMode;
        try {
            System.loadLibrary("stlport_shared");
            System.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError e) {
            // No native Mars libraries in this build; the Xlog stand-in writes in Java.
            LogUtil.debug(TAG, "mars_im native xlog not loaded: " + e.getMessage());
        }
        openAppender(context);
        MarsServiceProxy.init(context);
    }

    public static void startConnection() {
        LogUtil.debug(TAG, "mars_im startConnection");
        MarsServiceProxy.startConnection();
    }

    public static void stopConnection() {
        LogUtil.debug(TAG, "mars_im stopConnection");
        MarsServiceProxy.stopConnection();
    }

    public static void startLogin() {
        LogUtil.debug(TAG, "mars_im startLogin");
        MarsServiceProxy.startLogin();
    }


    /**
     * Finds this process's name by matching its pid among the running app processes. If no match
     * is found it returns without opening any appender or setting a log implementation.
     */
    public static void openAppender(Context context) {
        final int pid = android.os.Process.myPid();
        LogUtil.debug(TAG, "mars_im pid: " + pid);
        String processName = null;
        ActivityManager am = ((ActivityManager)
                context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
                break;
            }

        }
        LogUtil.debug(TAG, "mars_im processName: " + processName);

        if (processName == null) {
            return;
        }

        final String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "million/log";
        // The prefix is derived from the part after the colon in the process name. Example: a
        // process named "app:push" gives "million_push", while a main process name with no colon
        // gives "million".
        final String nameprefix = processName.indexOf(":") == -1 ? "million" : "million_" + processName.substring(processName.indexOf(":") + 1);
        final String pubkey = "";
        // A private app directory used by xlog as its cache directory.
        final String cacheDir = context.getDir("xlog", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        LogUtil.debug(TAG, "mars_im isDebug: " + debugMode);

        // Both branches open the appender identically; debug mode only changes whether log lines
        // also go to the console.
        if (debugMode) {
            Xlog.appenderOpen(Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, cacheDir, logPath, nameprefix, pubkey);
            Xlog.setConsoleLogOpen(true);
        } else {
            Xlog.appenderOpen(Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, cacheDir, logPath, nameprefix, pubkey);
            Xlog.setConsoleLogOpen(false);
        }

        // From here on, Log calls, including those made through ImLog, are routed through Xlog.
        Log.setLogImp(new Xlog());
    }

    /**
     * MarsServiceProxy calls this when the app moves to the background, so buffered lines reach
     * the log file.
     */
    public static void flushXlog() {
        Log.appenderFlush(false);
        LogUtil.debug(TAG, "mars_im flushXlog");
    }
}
