package com.elveza.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts that web pages ask for: identifiers, phone number and system version. Values the
 * system withholds (no permission, no SIM) come back as "".
 */
public class DeviceUtil {

    private static TelephonyManager telephony(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getMacAddress() {
        return NetworkUtil.getMacAddress();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The Android id of this device and app signing key. */
    public static String getDeviceId(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return orEmpty(Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber() {
        try {
            TelephonyManager tm = telephony(null);
            return tm == null ? "" : orEmpty(tm.getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }


    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            TelephonyManager tm = telephony(null);
            return tm == null ? "" : orEmpty(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The IMEI seen from {@code host} (a context, or any caller that has none). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Object host) {
        try {
            TelephonyManager tm = telephony(host instanceof Context ? (Context) host : null);
            return tm == null ? "" : orEmpty(tm.getImei());
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }
}
