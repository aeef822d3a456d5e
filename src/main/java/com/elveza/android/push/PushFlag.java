package com.elveza.android.push;

import com.elveza.android.util.PreferenceUtil;

/**
 * Whether pushes are on for a user: 1 when they reach this device, 0 when not.
 */
public final class PushFlag {

    private static final String KEY = "push_flag_";

    private PushFlag() {
    }

    public static int getFlag(String uid) {
        return PreferenceUtil.getInt(KEY + uid, 0);
    }

    public static void setFlag(String uid, int flag) {
        PreferenceUtil.putInt(KEY + uid, flag);
    }
}
