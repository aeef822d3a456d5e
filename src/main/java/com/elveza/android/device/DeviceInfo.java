package com.elveza.android.device;

import android.content.Context;

/**
 * The device id of this installation (see {@link DeviceInfo2#getDeviceId(Context)}).
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo2.getDeviceId(context);
    }
}
