/*
 * Outside code: a working replacement for JLog (com.jiongbull.jlog), which no registry serves,
 * written from its callers in this project.
 */
package com.jiongbull.jlog;

import com.jiongbull.jlog.constant.LogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for JLog's Settings: whether lines go to logcat (debug), whether and where they are
 * also written to files, which levels reach the file and how line times are formatted. Each setter
 * returns the settings so calls can be chained.
 */
public class Settings {

    volatile boolean debug = true;
    volatile boolean writeToFile;
    volatile String logDir;
    volatile String timeFormat = "yyyy-MM-dd HH:mm:ss";
    volatile List<LogLevel> logLevelsForFile = new ArrayList<>(Arrays.asList(LogLevel.ERROR, LogLevel.WTF));

    Settings() {
    }

    public Settings setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Settings writeToFile(boolean writeToFile) {
        this.writeToFile = writeToFile;
        return this;
    }

    public Settings setLogDir(String logDir) {
        this.logDir = logDir;
        return this;
    }

    public Settings setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    public Settings setLogLevelsForFile(List<LogLevel> logLevelsForFile) {
        this.logLevelsForFile = new ArrayList<>(logLevelsForFile);
        return this;
    }
}
