package com.elveza.third.pay.wechat.util;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Whether WeChat Pay can be offered: WeChat is installed and new enough to pay.
 */
public final class WeChatPayUtil {

    private WeChatPayUtil() {
    }

    public static boolean getPaySupport(IWXAPI api) {
        return api != null && api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }
}
