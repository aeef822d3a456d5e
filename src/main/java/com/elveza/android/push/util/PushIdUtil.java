/*
 * Gives this install a push id that is created at random on the first call and stored in
 * preferences.
 */
package com.elveza.android.push.util;

import android.content.Context;

import com.elveza.android.util.PreferenceUtil;

import java.util.UUID;

/**
 * This install's push id: made once, at random, and kept.
 */
public final class PushIdUtil {

    private static final String KEY = "push_device_id";

    private PushIdUtil() {
    }

    /**
     * Synchronized, so two concurrent first calls cannot each store a different id.
     */
    public static synchronized String getPushId(Context context) {
        String id = PreferenceUtil.getString(KEY, null);
        if (id == null || id.isEmpty()) {
            // A UUID without its dashes, which leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.putString(KEY, id);
        }
        return id;
    }
}
