/*
 * Wraps the JLog library behind static logging calls and holds the log directory and zip paths.
 * init should run first: it rewrites both paths under the given parent folder on external storage
 * and configures JLog to write files. Each level method forwards to JLog.printLog. Network and wtf
 * entries also carry a name and user id string, but only when both have been set through the
 * synchronized setters.
 */
package com.elribex.android.util.haitunutil;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jiongbull.jlog.JLog;
import com.jiongbull.jlog.constant.LogLevel;
import com.elribex.android.util.haitunutil.constant.ProductConstants;

import java.io.File;
import java.util.ArrayList;

public final class LogUtils {
    /**
     * The defaults put logs directly in a folder named after ProductConstants.APP_NAME on external
     * storage. init replaces logDir with parentDir/logs, which has no trailing separator, and
     * replaces zipPath with parentDir/log.zip.
     */
    public static String logDir = Environment.getExternalStorageDirectory().toString()
            + File.separator + ProductConstants.APP_NAME + File.separator;
    public static String logSuffix = ".log";
    public static String zipPath = Environment.getExternalStorageDirectory().toString()
            + File.separator + ProductConstants.APP_NAME + File.separator + "log.zip";

    private static String userName;
    private static String userId;

    public static void init(@NonNull String parentDir, @NonNull Context context, boolean isDebug) {
        String logDirName = parentDir + File.separator + "logs";
        logDir = Environment.getExternalStorageDirectory().toString() + File.separator
                + logDirName;
        zipPath = Environment.getExternalStorageDirectory().toString() + File.separator
                + parentDir + File.separator + "log.zip";
        JLog.init(context)
                .setLogDir(logDir)
                .writeToFile(true)
                .setTimeFormat("yyyy年MM月dd日 HH时mm分ss秒SSS")
                .setLogLevelsForFile(new ArrayList<LogLevel>() {{
                    add(LogLevel.NETWORK);
                    add(LogLevel.WTF);
                }})
                .setDebug(isDebug);
    }

    public static void enableFileDebug() {
        // Turns on debug output and file writing in the current JLog settings; when JLog returns
        // no settings, the call does nothing.
        com.jiongbull.jlog.Settings settings = JLog.getSettings();
        if (settings != null) {
            settings.setDebug(true);
            settings.writeToFile(true);
        }
    }

    /**
     * The setters and userInfo all synchronize on the class, so userInfo reads both fields under
     * one lock and sees values set from other threads.
     */
    public static synchronized void setUserName(String userName) {
        LogUtils.userName = userName;
    }

    public static synchronized void setUserId(String userId) {
        LogUtils.userId = userId;
    }
    /**
     * 记录网络日志,打印.
     */
    public static void networkLog(@NonNull String message) {
        // Network entries get the user info string as the last argument, while the plain debug,
        // info, warn and error calls pass null there.
        JLog.printLog(LogLevel.NETWORK, null, null, message, null, false, userInfo());
    }

    /**
     * 调试所需日志.
     */
    public static void verbose(
            @NonNull String message) {
        JLog.printLog(LogLevel.VERBOSE, null, null, message, null, false, null);
    }

    /**
     * 调试所需日志.
     */
    public static void debug(String tag, @NonNull String message) {
        // KeyboardUtils logs its layout measurements through this overload, using its own tag.
        JLog.printLog(LogLevel.DEBUG, tag, null, message, null, false, null);
    }

    /**
     * 调试所需日志.
     */
    public static void debug(@NonNull String message) {
        JLog.printLog(LogLevel.DEBUG, null, null, message, null, false, null);
    }

    /**
     * 调试所需日志.
     */
    public static void info(String tag, @NonNull String message) {
        JLog.printLog(LogLevel.INFO, tag, null, message, null, false, null);
    }

    /**
     * 调试所需日志.
     */
    public static void info(
            @NonNull String message) {
        JLog.printLog(LogLevel.INFO, null, null, message, null, false, null);
    }

    /**
     * 预警日志.
     */
    public static void warn(String tag, @NonNull String message) {
        JLog.printLog(LogLevel.WARN, tag, null, message, null, false, null);
    }

    /**
     * 预警日志.
     */
    public static void warn(
            @NonNull String message) {
        JLog.printLog(LogLevel.WARN, null, null, message, null, false, null);
    }

    /**
     * 错误日志.
     */
    public static void error(String tag, Throwable throwable, String appendMsg) {
        // appendMsg goes in the message position, next to the throwable.
        JLog.printLog(LogLevel.ERROR, tag, throwable, appendMsg, null, false, null);
    }

    /**
     * 错误日志.
     */
    public static void error(String tag, @NonNull String message) {
        JLog.printLog(LogLevel.ERROR, tag, null, message, null, false, null);
    }

    /**
     * 错误日志.
     */
    public static void error(@NonNull String message) {
        JLog.printLog(LogLevel.ERROR, null, null, message, null, false, null);
    }

    /**
     * 错误日志.
     */
    public static void error(String tag, @NonNull Throwable throwable) {
        JLog.printLog(LogLevel.ERROR, tag, throwable, null, null, false, null);
    }

    /**
     * 错误日志.
     */
    public static void error(@NonNull Throwable throwable) {
        JLog.printLog(LogLevel.ERROR, null, throwable, null, null, false, null);
    }

    /**
     * 致命级别的错误日志.
     */
    public static void wtf(String tag, @NonNull String message) {
        // Like network logs, wtf entries carry the user info string.
        JLog.printLog(LogLevel.WTF, tag, null, message, null, false, userInfo());
    }

    /**
     * 致命级别的错误日志.
     */
    public static void wtf(
            @NonNull String message) {
        JLog.printLog(LogLevel.WTF, null, null, message, null, false, userInfo());
    }

    /**
     * 致命级别的错误日志.
     */
    public static void wtf(String tag, @NonNull Throwable throwable) {
        JLog.printLog(LogLevel.WTF, tag, throwable, null, null, false, userInfo());
    }

    /**
     * Returns "name:<userName> uid:<userId>", so name "a" and id "7" give "name:a uid:7"; if
     * either value is null or empty, the result is null.
     */
    private static synchronized String userInfo() {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userId)) {
            return String.format("name:%1$s uid:%2$s", userName, userId);
        }
        return null;
    }
}
