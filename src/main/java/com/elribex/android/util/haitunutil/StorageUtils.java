package com.elribex.android.util.haitunutil;

import android.os.Environment;
import android.os.StatFs;

/**
 * State and free space of the external storage.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free megabytes on the external storage, 0 when it is not mounted.
     */
    public static long getAvailableSize() {
        if (!isSdCardAvailable()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
