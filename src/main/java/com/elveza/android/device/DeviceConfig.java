package com.elveza.android.device;

/**
 * Switches for reading device data, set from the user's privacy consent at start: before consent no
 * hardware id is read, and tracking follows its own switch.
 */
public final class DeviceConfig {

    private static volatile boolean agreed;
    private static volatile boolean trackingEnabled;

    private DeviceConfig() {
    }

    public static void setAgreed(boolean value) {
        agreed = value;
    }

    public static boolean isAgreed() {
        return agreed;
    }

    public static void setTrackingEnabled(boolean value) {
        trackingEnabled = value;
    }

    public static boolean isTrackingEnabled() {
        return trackingEnabled;
    }
}
