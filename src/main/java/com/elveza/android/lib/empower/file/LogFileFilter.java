package com.elveza.android.lib.empower.file;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the log files of a directory: plain files whose name starts with a prefix.
 */
public class LogFileFilter implements FileFilter {

    private final String prefix;

    private LogFileFilter(String prefix) {
        this.prefix = prefix;
    }

    public static LogFileFilter withPrefix(String prefix) {
        return new LogFileFilter(prefix);
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith(prefix);
    }
}
