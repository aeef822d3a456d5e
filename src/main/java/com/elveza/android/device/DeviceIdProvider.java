package com.elveza.android.device;

import android.content.Context;

/**
 * The device id of this installation (see {@link DeviceInfo#getDeviceId(Context)}).
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
