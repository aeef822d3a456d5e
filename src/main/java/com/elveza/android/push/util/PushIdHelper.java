package com.elveza.android.push.util;

import android.content.Context;

import com.elveza.android.push.PushRegistry;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * The token that the current push channel registered this device under: the MiPush
 * registration id, or the app's own push id; null while MiPush has none.
 */
public final class PushIdHelper {

    private PushIdHelper() {
    }

    public static String getPushToken(Context context) {
        if (PushRegistry.getCurrent().isMiPush()) {
            return MiPushClient.getRegId(context);
        }
        return PushIdUtil.getPushId(context);
    }
}
