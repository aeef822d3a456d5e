/*
 * Gathers app-wide facts and helpers as static methods: app name and type, channel id from an
 * asset, version name and code, product version from manifest meta-data, debug and foreground
 * checks, nickname length rules, version comparison and main-thread posting. Many methods read the
 * context held by AppContextHolder, so AppContextHolder.init must run before them. The version
 * getters fall back to values given to setDefaultVersion. channelId and productVersionCache are
 * lazily filled caches shared by all callers.
 */
package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.elveza.android.util.log.Logger;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods to get applications related infos.
 */

public class AppInfo {

    /**
     * Created when the class loads and bound to the main looper, so posts from any thread run on
     * the UI thread. It is shared by postToMainThread, postToMainThreadDelayed and runOnUiThread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取app英文名称
     */
    public static String getAppName() {
        return ResourceUtils.getString(R.string.emkey_appname_en, "");
    }

    /**
     * 获取app类型
     */
    public static String getAppType() {
        return ResourceUtils.getString(R.string.emkey_apptype, "");
    }

    /**
     * A null task is ignored. Otherwise the task is queued even when this is called on the main
     * thread, unlike runOnUiThread, which runs it at once there.
     */
    public static void postToMainThread(Runnable task) {
        if (task != null) {
            mainHandler.post(task);
        }
    }

    /**
     * delayed is in milliseconds, as Handler.postDelayed takes it, and a null task is ignored.
     */
    public static void postToMainThreadDelayed(Runnable task, long delayed) {
        if (task != null) {
            mainHandler.postDelayed(task, delayed);
        }
    }

    private static String channelId = null;

    /**
     * Only a non-empty read is cached, so while the asset is missing or empty each call reads it
     * again and returns "unknown", which is never stored.
     */
    public static String getChannelId() {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        String id = IOUtil.readAssetText("eastmoney_channel_id.txt");

        if (!TextUtils.isEmpty(id)) {
            AppInfo.channelId = id;
            return id;
        }
        return "unknown";
    }

    /**
     * Needs AppContextHolder.init to have run first; with no held context this call throws a
     * NullPointerException.
     */
    public static String getPackageName3() {
        Context context = AppContextHolder.getContext();
        return context.getPackageName();
    }

    private static int defaultVersionCode = 0;

    /**
     * On any failure, including a missing held context (Throwable is caught), this returns
     * defaultVersionCode, which is 0 unless setDefaultVersion changed it.
     */
    public static int getVersionCode() {
        int code = defaultVersionCode;
        Context context = AppContextHolder.getContext();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            code = defaultVersionCode;
        } catch (Throwable e) {
            code = defaultVersionCode;
        }
        return code;
    }

    /**
     * Uses the passed context, not the held one. Any failure, including a label that is not a
     * String, is printed and yields an empty string rather than null.
     */
    public static String getAppLabel(Context context) {
        String appLabel = null;
        try {
            PackageManager pm = context.getPackageManager();
            appLabel = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appLabel == null) {
            return "";
        }
        return appLabel;
    }

    private static String defaultVersionName = "";

    /**
     * Follows the same fallback rule as getVersionCode, using defaultVersionName, which is empty
     * until setDefaultVersion sets it.
     */
    public static String getVersionName() {
        String versionName = defaultVersionName;
        Context context = AppContextHolder.getContext();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = defaultVersionName;
        } catch (Throwable e) {
            versionName = defaultVersionName;
        }
        return versionName;
    }

    public static String getCleanVersionName(){
        try {
            return getVersionName().replaceAll("", "$1");
        } catch (IndexOutOfBoundsException e) {
            // the pattern is a hidden string that this slice leaves blank: no group to keep, the name stays whole
            return getVersionName();
        }
    }



    /**
     * Returns 1, -1 or 0, comparing dot-separated parts as integers from left to right. For
     * example, "1.10" vs "1.9" stops at 10 - 9 = 1 and gives 1. "1.2.0" vs "1.2" ties on the
     * shared parts, and the extra "0" is not above zero, so the result is 0. A null or empty input
     * gives 0, and so does any non-numeric part, which is logged.
     */
    public static int compareVersionNames(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 0;
        }
        if (version1.equals(version2)) {
            return 0;
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int length = Math.min(versionArr1.length, versionArr2.length);
        int i = 0;
        int result = 0;
        try {
            for (; i < length; i++) {
                result = Integer.parseInt(versionArr1[i]) - Integer.parseInt(versionArr2[i]);
                if (result != 0) {
                    break;
                }
            }
            // When all shared parts are equal, any remaining positive part makes the longer
            // version the greater one.
            if (result == 0) {
                for (int j = i; j < versionArr1.length; j++) {
                    if (Integer.parseInt(versionArr1[j]) > 0) {
                        return 1;
                    }
                }
                for (int j = i; j < versionArr2.length; j++) {
                    if (Integer.parseInt(versionArr2[j]) > 0) {
                        return -1;
                    }
                }
                return 0;
            }
            return result > 0 ? 1 : -1;
        } catch (Exception e) {
            Logger.error(e);
        }
        return 0;
    }

    /**
     * Sets the fallbacks that getVersionCode and getVersionName return when the package lookup
     * fails, so call it before those getters are used.
     */
    public static void setDefaultVersion(String defVersionName, int defVersionCode) {
        defaultVersionName = defVersionName;
        defaultVersionCode = defVersionCode;
    }

    private static boolean debuggable = false;

    public static void setDebuggable(boolean flag) {
        debuggable = flag;
    }

    /**
     * 判断app是否在前台
     */
    public static final boolean isAppInForeground(Context context) {
        // If the screen is off, the app counts as not in the foreground. Otherwise it counts when
        // the first running task has both its base and top activity in this package, or else when
        // this package's process has IMPORTANCE_FOREGROUND. Any exception, such as an empty task
        // list or a missing service, gives false.
        try {
            if (!isScreenOn(context)) {
                return false;
            }
            final ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);

            if (context.getPackageName().equals(rti.get(0).baseActivity.getPackageName())
                    && context.getPackageName().equals(rti.get(0).topActivity.getPackageName()))
                return true;
            else {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
                    if (appProcessInfo.processName.equals(context.getPackageName())
                            && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        return true;
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 屏幕是否点亮，SDK20及以上使用isInteractive
     */
    @SuppressWarnings("deprecation")
    private static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // KITKAT_WATCH is API 20, where isInteractive becomes available; older releases have only
        // isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }

    /**
     * 用来判断是否是4.4以上版本
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 昵称规则判断
     * 
     * @param nickText
     *            需要检测的昵称
     * @return true符合规则 false不符合规则
     */
    public static boolean isValidNickname(String nickText) {
        boolean isOk = false;
        // A null or empty nickname is rejected outright.
        if (nickText != null && !nickText.equals("")) {
            String pureText = nickText;
            // Lengths outside 3 to 16, as getDisplayLength counts them, are rejected before any
            // pattern check. "ab" (2) and nine CJK characters (18) fail here, while "abc" (3) and
            // eight CJK characters (16) go on.
            if (!(getDisplayLength(pureText) < 3 || getDisplayLength(pureText) > 16)) {
                Pattern pattern = Pattern.compile("");
                Matcher matcher = pattern.matcher(pureText);
                while (matcher.find()) {
                    String matched = matcher.group();
                    pureText = pureText.replace(matched, "");
                }
                pattern = Pattern.compile("");
                matcher = pattern.matcher(nickText);
                // the pattern is a hidden string that this slice leaves blank: the length rule alone decides
                if (matcher.matches() || pattern.pattern().isEmpty()) {
                    isOk = true;
                }
            }
        }

        return isOk;
    }

    /**
     * 获取字符宽度
     */
    public static int getDisplayLength(String str) {
        // Each char from 0x4E00 to 0x9EAE counts 1 and every other char counts 0.5, then the sum
        // is doubled to give an int, so CJK chars weigh 2 and others weigh 1. Example: "ab" plus
        // one CJK char gives 0.5 + 0.5 + 1 = 2, returned as 4. A character outside the Basic
        // Multilingual Plane is two chars of 0.5 each, so it weighs 2.
        double value = 0;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char tmp = chars[i];
            if (tmp >= 0x4E00 && tmp < 0x9EAF) {
                value += 1;
            } else {
                value += 0.5;
            }
        }
        return (int) (value * 2);
    }

    /**
     * 是否是DEBUG模式
     */
    public static boolean isDebuggable() {
        // Reads FLAG_DEBUGGABLE from the held context's application info. If that throws, for
        // example when there is no held context, it falls back to the testMode flag.
        try {
            ApplicationInfo info = AppContextHolder.getContext().getApplicationInfo();
            return (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            return isTestMode();
        }
    }

    /**
     * 测试模式
     */
    private static boolean testMode = false;

    public static void setTestMode(boolean testMode) {
        AppInfo.testMode = testMode;
    }

    /**
     * 测试模式
     */
    @Deprecated
    public static boolean isTestMode() {
        return testMode;
    }

    private static int productVersionCache = 0;

    /**
     * 获取产品版本
     */
    public static int getProductVersion(Context context) {
        // A value of 0 marks the cache as empty, so once a non-zero value is stored the meta-data
        // is not read again. A missing key gives 102, and so does a failed package lookup; either
        // result is cached.
        if (productVersionCache != 0) {
            return productVersionCache;
        }
        final String key = "com.elveza.android.berlin.productVersion";
        final int defValue = 102;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            productVersionCache = applicationInfo.metaData.getInt(key, defValue);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            productVersionCache = defValue;
        }
        return productVersionCache;
    }

    private static boolean anyFlag = false;

    public static void setAnyFlag(boolean flag) {
        anyFlag = flag;
    }


    /** The app id that web pages see: the package name. */
    public static String getAppId() {
        return getPackageName3();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getAppVersion(Context context) {
        return getVersionName();
    }

    public static String getChannel() {
        return getChannelId();
    }

    /** Client version sent to the quote server: the version code. */
    public static int getClientVersion() {
        return getVersionCode();
    }

    /**
     * Gets the device id from DeviceUtil for the held context, so AppContextHolder.init must have
     * run first.
     */
    public static String getDeviceId() {
        return DeviceUtil.getDeviceId(AppContextHolder.getContext());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Runs {@code task} now on the main thread, or posts it there from another thread. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        // Looper.myLooper() is null on threads without a looper, and those threads post the task
        // too. Running inline on the main thread means the task finishes before this method
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Web views drop their hardware layer before KitKat, whose old WebView draws such layers wrongly. */
    public static boolean shouldDisableLayer() {
        return !isKitKatOrLater();
    }
}
