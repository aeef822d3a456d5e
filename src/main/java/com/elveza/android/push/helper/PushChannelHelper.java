package com.elveza.android.push.helper;

import com.elveza.android.push.PushRegistry;

/**
 * Which push channel the device uses, as the message server wants to know it.
 */
public final class PushChannelHelper {

    private PushChannelHelper() {
    }

    public static boolean isXiaomiChannel() {
        return PushRegistry.getCurrent().isMiPush();
    }
}
