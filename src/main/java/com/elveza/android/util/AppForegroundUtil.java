/*
 * Reports foreground state first from the started-activity count kept by ActivityStack, which only
 * counts once AppContextHolder.init has registered it with the Application.
 */
package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app shows an activity to the user.
 */
public class AppForegroundUtil {

    public static boolean isForeground(Context context) {
        if (ActivityStack.isAppForeground()) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // As a fallback, finds this package's process among the running processes and requires
        // IMPORTANCE_FOREGROUND. A missing service, a missing list or no matching process each
        // give false.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
