package com.elveza.android.logevent.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.elveza.android.device.DeviceConfig;
import com.elveza.android.device.DeviceIdHelper;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.util.AppContextHolder;

/**
 * Phone data that the event logs and the H5 pages carry: the description of the phone, its network
 * type, ids and the app key.
 */
public final class PhoneInfoHelper {

    /** The manifest meta-data that holds the app key. */
    private static final String META_APP_KEY = "APP_KEY";

    private PhoneInfoHelper() {
    }

    /** Brand, model, system version and device id, separated by '|'. */
    public static String getPhoneInfo(Context context) {
        return Build.BRAND + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE + "|"
                + DeviceInfo.getDeviceId(context);
    }

    /** The same facts as {@link #getPhoneInfo}, one entry each, in that order. */
    public static java.util.Map<String, String> getPhoneInfoMap(Context context) {
        java.util.Map<String, String> info = new java.util.LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os", "Android " + Build.VERSION.RELEASE);
        info.put("deviceId", DeviceInfo.getDeviceId(context));
        return info;
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceIdHelper.getMacAddress(context);
    }

    /** "wifi", "mobile" or "none". */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (RuntimeException e) {
            return "none";
        }
    }

    /** The SIM's subscriber id, or "" without consent or permission. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Object source) {
        Context context = source instanceof Context ? (Context) source : AppContextHolder.getContext();
        if (!DeviceConfig.isAgreed() || context == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The app key from the manifest meta-data, else the package name. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_APP_KEY) != null) {
                return String.valueOf(info.metaData.get(META_APP_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through to the package name
        }
        return context.getPackageName();
    }
}
