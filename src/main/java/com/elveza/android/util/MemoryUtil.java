package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory state of the device, as the system's activity manager reports it.
 */
public class MemoryUtil {

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /** Available and total memory, as "available MB / total MB". */
    public static String getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return (info.availMem >> 20) + "MB / " + (info.totalMem >> 20) + "MB";
    }

    public static boolean isLowMemory(Context context) {
        return memoryInfo(context).lowMemory;
    }
}
