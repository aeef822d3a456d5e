package com.elveza.android.lib.tracking.utils;

import android.os.Environment;

import com.elveza.android.util.NetworkUtil;

/**
 * Device state the crash handler checks: network (inherited) and storage.
 */
public class DeviceUtils extends NetworkUtil {

    /** True when the app's files directory can be written. */
    public static boolean isStorageAvailable() {
        try {
            java.io.File dir = com.elveza.android.lib.tracking.core.utils.AppContextHolder.getContext().getFilesDir();
            return dir != null && (dir.exists() || dir.mkdirs()) && dir.canWrite()
                    && dir.getUsableSpace() > 0 || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable e) {
            return false;
        }
    }
}
