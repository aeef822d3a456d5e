package com.vellebex.android.socialsdk.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.util.log.Logger;
import com.vellebex.android.socialsdk.WXApiHolder;
import com.vellebex.android.socialsdk.model.SocialInfo;
import com.vellebex.android.socialsdk.otto.SsoResultEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Social sign-in (1 Weibo, 2 WeChat, 3 QQ). The platforms' sign-in SDKs and answer screens are
 * not part of this build, so a sign-in reports "not signed in" ({@link SsoResultEvent#STATUS_FAILED}) at
 * once; the init calls record which platforms have keys, and WeChat's app registration goes
 * through the WeChat SDK.
 */
public class SsoLauncher {
    private static final String TAG = "SsoLauncher";
    private static final Set<Integer> configured = new HashSet<>();

    public static void init(Context context) {
        SsoAccountManager.init(context);
    }

    public static void initWechat(Context context, SocialInfo info) {
        WXApiHolder.getApi();
        mark(2, info.getWechatAppId());
    }

    public static void initWeibo(Activity activity, SocialInfo info) {
        mark(1, info.getWeiboAppKey());
    }

    public static void initWeiboSdk(Context context, SocialInfo info) {
        mark(1, info.getWeiboAppKey());
    }

    public static void initQq(Activity activity, SocialInfo info) {
        mark(3, info.getQqAppId());
    }

    public static void initQqSdk(Context context, SocialInfo info) {
        mark(3, info.getQqAppId());
    }

    private static synchronized void mark(int platform, String key) {
        if (!TextUtils.isEmpty(key)) {
            configured.add(platform);
        }
    }

    /**
     * Starts a sign-in at the platform; it ends "not signed in", posted as an event.
     */
    public static void login(Activity activity, int platform) {
        Logger.info(TAG, "sso login platform " + platform + " keys " + configured.contains(platform) + ": no sign-in SDK");
        EventBus.getDefault().post(new SsoResultEvent(platform, SsoResultEvent.STATUS_FAILED, null));
    }

    /**
     * Answers of the platforms' sign-in screens; none come in this build.
     */
    public static void onActivityResult(Activity activity, SocialInfo info, int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "sso result without a sign-in SDK, request " + requestCode);
    }

    public static void onSsoResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "sso result without a sign-in SDK, request " + requestCode);
    }
}
