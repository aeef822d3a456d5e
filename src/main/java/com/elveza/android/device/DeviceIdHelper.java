package com.elveza.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Hardware ids for the tracking data: the phone's device id (IMEI), serial, hardware description and
 * Wi-Fi MAC address. Empty where the phone does not give them.
 */
public final class DeviceIdHelper {

    private DeviceIdHelper() {
    }

    public static String getDeviceId(Context context) {
        return DeviceInfoHelper.getImei(context);
    }

    public static String getSerialNumber(Context context) {
        String serial = DeviceInfoHelper.getDeviceSerial(context);
        return serial == null ? "" : serial;
    }

    /** Manufacturer, model and board of the phone. */
    public static String getHardwareId(Context context) {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.HARDWARE;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        if (!DeviceConfig.isAgreed() || context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
