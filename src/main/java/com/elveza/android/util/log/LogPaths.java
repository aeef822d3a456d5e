package com.elveza.android.util.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its log files, and whether log lines are also written to a file. Set up
 * once by the application ({@link #init}); the feedback page zips the files of {@link #logDir}.
 */
public class LogPaths {

    /** Prefix of the log files in {@link #logDir}. */
    public static final String FILE_PREFIX = "eastmoney_log";

    /** Root folder of the app's diagnostic files, without a trailing separator. */
    public static String rootPath = "";

    /** Folder of the log files, ending with a separator. */
    public static String logDir = "";

    /** Whether log lines are written to a file at all (test builds). */
    public static boolean enabled = false;

    /** Cleared when the user session ends; no file lines are written while false. */
    public static boolean active = true;

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat TIME = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public static void init(Context context, boolean fileLogEnabled, boolean isActive) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, "emlog");
        File logs = new File(root, "log");
        logs.mkdirs();
        rootPath = root.getAbsolutePath();
        logDir = logs.getAbsolutePath() + File.separator;
        enabled = fileLogEnabled;
        active = isActive;
    }

    /** Appends one line to today's log file when file logging is on. */
    static synchronized void write(String level, String tag, String msg, Throwable t) {
        if (!enabled || !active || logDir.isEmpty()) {
            return;
        }
        Date now = new Date();
        File file = new File(logDir, FILE_PREFIX + "_" + DAY.format(now) + ".txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(TIME.format(now) + " " + level + "/" + tag + ": " + msg + "\n");
            if (t != null) {
                writer.write(android.util.Log.getStackTraceString(t) + "\n");
            }
        } catch (IOException ignored) {
            // a log line that can't be written is dropped
        }
    }
}
