package com.vellebex.android.socialsdk.share.check;

import com.vellebex.android.socialsdk.WXApiHolder;

/**
 * Whether this device can share: WeChat, the one platform whose SDK is in this build, is
 * installed.
 */
public class ShareAvailability {
    public static boolean isAvailable() {
        return WXApiHolder.getApi().isWXAppInstalled();
    }
}
