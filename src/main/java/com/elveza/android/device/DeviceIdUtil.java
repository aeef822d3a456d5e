package com.elveza.android.device;

import android.content.Context;

/**
 * The IMEI and the unique id of this installation for the H5 pages (see {@link DeviceInfo2}).
 */
public final class DeviceIdUtil {

    private DeviceIdUtil() {
    }

    public static String getImei(Context context) {
        return DeviceInfo2.getImei(context);
    }

    public static String getUniqueId(Context context) {
        return DeviceInfo2.getDeviceId(context);
    }
}
