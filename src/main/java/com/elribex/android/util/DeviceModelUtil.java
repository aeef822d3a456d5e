package com.elribex.android.util;

import android.content.Context;
import android.os.Build;

/**
 * The device model and whether the app runs in an emulator.
 */
public final class DeviceModelUtil {

    private DeviceModelUtil() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Judged from the build fields that emulator images set (generic fingerprint, goldfish or
     * ranchu hardware, SDK model names).
     */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

}
