/*
 * Lazily creates one WeChat API object for the app context and registers it with
 * SocialConfig.wechatAppId.
 */
package com.vellebex.android.socialsdk;

import com.elveza.android.util.AppContextHolder;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 裝載WXAPI的獨立bean
 */
public class WXApiHolder {
    private static IWXAPI api = null;

    public static IWXAPI getApi() {
        // Built on the first call only, so a later change to the app id is not picked up.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), SocialConfig.wechatAppId, true);
            api.registerApp(SocialConfig.wechatAppId);
        }

        return api;
    }
}
