/*
 * Outside code: a stand-in for Tencent Mars (com.tencent.mars), which no registry serves, written
 * from its callers in this project.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Tencent Mars' Xlog (a native logger): writes lines at or above the opened level to
 * a plain text file "prefix_yyyyMMdd.xlog" in the log directory, and echoes them to logcat while
 * the console log is open. Lines are neither compressed nor encrypted.
 */
public class Xlog implements Log.LogImp {

    public static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_WARNING = 3;
    private static final int LEVEL_ERROR = 4;

    public static final int AppednerModeAsync = 0;

    private static final Object lock = new Object();
    private static int level = LEVEL_DEBUG;
    private static boolean consoleLogOpen;
    private static File logFile;
    private static Writer writer;

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, String pubkey) {
        synchronized (lock) {
            Xlog.level = level;
            closeWriter();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            logFile = new File(logDir, nameprefix + "_" + day + ".xlog");
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    @Override
    public void logD(String tag, String msg) {
        write(LEVEL_DEBUG, "D", tag, msg);
    }

    @Override
    public void logW(String tag, String msg) {
        write(LEVEL_WARNING, "W", tag, msg);
    }

    @Override
    public void logE(String tag, String msg) {
        write(LEVEL_ERROR, "E", tag, msg);
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (lock) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    android.util.Log.w("Xlog", "flush failed: " + e.getMessage());
                }
            }
        }
    }

    private static void write(int lineLevel, String mark, String tag, String msg) {
        if (lineLevel < level) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(lineLevel >= LEVEL_ERROR ? android.util.Log.ERROR
                    : lineLevel >= LEVEL_WARNING ? android.util.Log.WARN : android.util.Log.DEBUG, tag, msg);
        }
        synchronized (lock) {
            if (logFile == null) {
                return;
            }
            try {
                if (writer == null) {
                    File dir = logFile.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        return;
                    }
                    writer = new FileWriter(logFile, true);
                }
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write("[" + mark + "][" + time + "][" + tag + "] " + msg + "\n");
            } catch (IOException e) {
                logFile = null;
                closeWriter();
            }
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // the file is dropped either way
            }
            writer = null;
        }
    }
}
