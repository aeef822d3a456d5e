/*
 * Stand-in for the device security (anti-fraud) service client, which this build cannot reach:
 * it starts, but the service issues no token and no event id.
 */
package com.elveza.android.securityteam;

import android.content.Context;

import com.elveza.android.util.log.Logger;

/**
 * Client of the device security service: a device token (gtoken) and an id per checked event.
 * This stand-in has no service, so both are null and callers use what they kept before.
 */
public final class EMGetter {

    private static volatile boolean started;

    private EMGetter() {
    }

    public static void init(Context context) {
        started = true;
        Logger.debug("EMGetter", "security client started without a service");
    }

    /**
     * The device token; null: no service issued one.
     */
    public static String getGtoken() {
        return null;
    }

    /**
     * The id of a checked event; null: no service issued one.
     */
    public static String onEvent(Context context) {
        if (!started) {
            Logger.debug("EMGetter", "event before init");
        }
        return null;
    }
}
