package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen size (kept up to date from the activities' configuration) and the device facts that
 * request headers carry: model, type, system version, MAC address, emulator or not.
 */
public class ScreenUtil {

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /** Reads the screen size again, as after a rotation. */
    public static void updateScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : getScreenWidth(AppContextHolder.getContext());
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : getScreenHeight(AppContextHolder.getContext());
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceType() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress() {
        return NetworkUtil.getMacAddress();
    }

    /** True on an emulator, judged from the build fingerprint and model. */
    public static boolean isSimulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu");
    }
}
