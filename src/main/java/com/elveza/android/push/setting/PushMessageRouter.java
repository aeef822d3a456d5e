package com.elveza.android.push.setting;

import com.elveza.android.util.PreferenceUtil;

/**
 * The user's push switches (all notifications, forum messages, stock alerts, ...), by key; each
 * is on until turned off.
 */
public final class PushMessageRouter {

    private PushMessageRouter() {
    }

    public static boolean getStatus(String key) {
        return PreferenceUtil.getBoolean(key, true);
    }

    public static void setStatus(String key, boolean on) {
        PreferenceUtil.putBoolean(key, on);
    }
}
