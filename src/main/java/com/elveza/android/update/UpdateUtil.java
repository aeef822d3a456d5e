package com.elveza.android.update;

import com.elveza.android.util.AppInfo;

import java.util.Locale;

/**
 * Small helpers of the version check: the key that names this build to the update server, and
 * a readable download size.
 */
public final class UpdateUtil {

    private UpdateUtil() {
    }

    /**
     * This build's key for the update server: its version code.
     */
    public static String getCurrentKey() {
        return String.valueOf(AppInfo.getVersionCode());
    }

    /**
     * 532 gives "532B", 2048 "2.0KB", 15728640 "15.0MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
