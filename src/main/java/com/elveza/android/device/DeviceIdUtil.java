package com.elveza.android.device;

import android.content.Context;

/**
 * The IMEI and the unique id of this installation for the H5 pages (see {@link DeviceInfo}).
 */
public final class DeviceIdUtil {

    private DeviceIdUtil() {
    }

    public static String getImei(Context context) {
        return DeviceInfo.getImei(context);
    }

    public static String getUniqueId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
