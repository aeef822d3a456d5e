/*
 * Outside code: a stand-in for the MiPush SDK (com.xiaomi.mipush.sdk), which no registry serves,
 * written from its callers in this project.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the MiPush SDK's MiPushClient (not served). This build cannot register with the
 * push service, so no registration id is ever held.
 */
public class MiPushClient {

    /**
     * Null: the app is not registered with the push service.
     */
    public static String getRegId(Context context) {
        return null;
    }
}
