package com.elveza.android.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * Reads the hardware data of the phone: IMEI, serial, Android id and SIM operator. Nothing is read
 * before the user agreed to the privacy terms ({@link DeviceConfig#isAgreed()}); values that need a
 * permission the app lacks are null. {@link #cacheDeviceInfo(Context)} reads them once for later
 * calls.
 */
public final class DeviceInfoHelper {

    private static volatile String imei;
    private static volatile String serial;
    private static volatile String androidId;

    private DeviceInfoHelper() {
    }

    private static boolean canReadPhoneState(Context context) {
        return DeviceConfig.isAgreed() && context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reads the IMEI, serial and Android id once; later calls return the cached values. */
    public static void cacheDeviceInfo(Context context) {
        getImei(context);
        getDeviceSerial(context);
        getAndroidId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (imei == null && canReadPhoneState(context)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            } catch (RuntimeException e) {
                imei = null;
            }
        }
        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceSerial(Context context) {
        if (serial == null && canReadPhoneState(context)) {
            try {
                serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            } catch (RuntimeException e) {
                serial = null;
            }
        }
        return serial;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (androidId == null && DeviceConfig.isAgreed() && context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /** The MCC+MNC of the SIM, or null. */
    public static String getSimOperator(Context context) {
        if (!DeviceConfig.isAgreed() || context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperator();
    }
}
