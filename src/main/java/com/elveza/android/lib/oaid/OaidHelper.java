package com.elveza.android.lib.oaid;

import android.content.Context;

import com.elveza.android.lib.oaid.callback.OaidCallback;

/**
 * Stand-in for the device makers' advertising-id (OAID) SDK, which is not available here: the id
 * is reported as not available (null), and a callback is told so at once.
 */
public class OaidHelper {

    public static String getOaid(Context context) {
        return null;
    }

    public static String getOaid(Context context, OaidCallback callback) {
        if (callback != null) {
            callback.onOaidResult(false, null);
        }
        return null;
    }
}
