package com.elveza.android.lib.tracking.upload;

/**
 * Tells which cached record files may be sent: non-empty files named by the library (event count,
 * "_", ...).
 */
public class UploadFilter {

    public static boolean shouldUpload(java.io.File file) {
        if (file == null || !file.isFile() || file.length() == 0) {
            return false;
        }
        String[] parts = file.getName().split("_");
        try {
            return parts.length > 1 && Integer.parseInt(parts[0]) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
