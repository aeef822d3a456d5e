/*
 * Outside code: a working replacement for JLog (com.jiongbull.jlog), which no registry serves,
 * written from its callers in this project.
 */
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

import com.jiongbull.jlog.constant.LogLevel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Replacement for JLog's JLog (not served): prints levelled log lines to logcat while debug is on,
 * and appends the levels the settings name to a daily file "yyyy-MM-dd.log" in the log folder
 * while file writing is on. Without init, lines go to logcat only.
 */
public final class JLog {

    private static final String DEFAULT_TAG = "JLog";
    private static final Object fileLock = new Object();
    private static volatile Settings settings;

    private JLog() {
    }

    public static Settings init(Context context) {
        settings = new Settings();
        return settings;
    }

    public static Settings getSettings() {
        return settings;
    }

    /**
     * Logs one line. The message is formatted with args when they are given, a JSON message is
     * re-indented, the throwable's stack trace and the extra info are put on lines of their own.
     * A null tag falls back to the simple name of the calling class.
     */
    public static void printLog(LogLevel level, String tag, Throwable throwable, String message, Object[] args,
                                boolean isJson, String extraInfo) {
        Settings current = settings;
        StringBuilder text = new StringBuilder();
        if (message != null) {
            text.append(isJson ? indentJson(message)
                    : args != null && args.length > 0 ? String.format(message, args) : message);
        }
        if (extraInfo != null) {
            appendLine(text, extraInfo);
        }
        if (throwable != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            appendLine(text, trace.toString());
        }
        String lineTag = tag != null ? tag : callerTag();
        if (current == null || current.debug) {
            Log.println(level.getPriority(), lineTag, text.toString());
        }
        if (current != null && current.writeToFile && current.logDir != null && current.logLevelsForFile.contains(level)) {
            writeFile(current, level, lineTag, text.toString());
        }
    }

    private static void appendLine(StringBuilder text, String line) {
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    private static String indentJson(String json) {
        try {
            String trimmed = json.trim();
            return trimmed.startsWith("[") ? new org.json.JSONArray(trimmed).toString(4)
                    : new org.json.JSONObject(trimmed).toString(4);
        } catch (org.json.JSONException e) {
            return json;
        }
    }

    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (!className.startsWith(JLog.class.getPackage().getName())) {
                int dot = className.lastIndexOf('.');
                return className.substring(dot + 1);
            }
        }
        return DEFAULT_TAG;
    }

    private static void writeFile(Settings current, LogLevel level, String tag, String text) {
        Date now = new Date();
        String time;
        try {
            time = new SimpleDateFormat(current.timeFormat, Locale.getDefault()).format(now);
        } catch (IllegalArgumentException e) {
            time = String.valueOf(now.getTime());
        }
        File dir = new File(current.logDir);
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        synchronized (fileLock) {
            if (!dir.exists() && !dir.mkdirs()) {
                Log.w(DEFAULT_TAG, "cannot create log folder " + dir);
                return;
            }
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(time + " " + level.name() + "/" + tag + ": " + text + "\n");
            } catch (IOException e) {
                Log.w(DEFAULT_TAG, "cannot write " + file + ": " + e.getMessage());
            }
        }
    }
}
