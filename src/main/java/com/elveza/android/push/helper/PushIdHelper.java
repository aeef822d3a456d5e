package com.elveza.android.push.helper;

import android.content.Context;

import com.elveza.android.push.util.PushIdUtil;

/**
 * The id under which a device that nobody is signed in on receives pushes: its push id.
 */
public final class PushIdHelper {

    private PushIdHelper() {
    }

    public static String getPushUid(Context context) {
        return PushIdUtil.getPushId(context);
    }
}
