package com.elribex.android.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

/**
 * App facts for the live module: version, process and the signed-in user id.
 */
public final class AppUtil {
    /** Preference key of the signed-in user's id; removed on logout. */
    private static final String KEY_UID = "EMUId";
    private static boolean enabled;

    private AppUtil() {
    }

    /**
     * Turns the account look-ups of {@link #isLogin()} on or off; the start turns them on.
     */
    public static void setEnabled(boolean enabled) {
        AppUtil.enabled = enabled;
    }

    /**
     * The signed-in user's id, or "" when nobody is signed in.
     */
    public static String getUid() {
        return ConfigPreference.getString(KEY_UID, "");
    }

    public static boolean isLogin() {
        return enabled && !TextUtils.isEmpty(getUid());
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }


    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * True in the process the live module runs in: the one that carries the package name or the
     * host's ":live" process. A process whose name cannot be read counts as the main one.
     */
    public static boolean isMainProcess(Context context) {
        String name = processName(context);
        return name == null || context.getPackageName().equals(name) || name.equals(context.getPackageName() + ":live");
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    private static PackageInfo packageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
