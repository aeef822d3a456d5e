package com.elveza.android.lib.tracking;

/**
 * Global switches of the tracking library: on or off, the app code sent with view data, and
 * whether views tagged as tracked are skipped by automatic click tracking.
 */
public class TrackConfig3 {

    public static volatile String appCode;
    public static volatile boolean ignoreTracked;
    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        TrackConfig3.enabled = enabled;
    }
}
