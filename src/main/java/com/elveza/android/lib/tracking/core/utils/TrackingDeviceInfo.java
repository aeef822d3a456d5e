package com.elveza.android.lib.tracking.core.utils;

/**
 * The device information the tracking library reports (see {@link DeviceInfo2}), under the name the
 * app uses, e.g. {@code TrackingDeviceInfo.getAndroidId()}.
 */
public class TrackingDeviceInfo extends DeviceInfo2 {
}
