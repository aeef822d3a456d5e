package com.elveza.android.util.status;

/**
 * Network facts the app keeps while running: whether the device was last seen connected, and the
 * push id the push service gave.
 */
public class NetworkStatus {

    public static volatile boolean networkConnected = true;

    public static volatile String pushId = "";
}
