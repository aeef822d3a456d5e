package com.elveza.android.lib.tracking.utils;

import com.elveza.android.lib.tracking.core.utils.AppContextHolder;
import com.elveza.android.util.NetworkUtil;

import java.io.File;

/**
 * Device state the crash handler checks: network (inherited) and storage.
 */
public class DeviceUtils extends NetworkUtil {

    /** True when the app's files directory exists or can be made, and can be written. */
    public static boolean isStorageAvailable() {
        try {
            File dir = AppContextHolder.getContext().getFilesDir();
            return dir != null && (dir.exists() || dir.mkdirs()) && dir.canWrite();
        } catch (Throwable e) {
            return false;
        }
    }
}
