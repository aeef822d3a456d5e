package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.util.AppContextHolder;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.ShareDispatcher;
import com.vellebex.android.socialsdk.sso.SsoLauncher;

/**
 * The social entry points that the app calls: start, sign-in per platform (1 Weibo, 2 WeChat,
 * 3 QQ), sign-out, the platforms' activity results, and shares to WeChat (chat or timeline), QQ,
 * Qzone and Weibo. The work is done by {@link SocialManager}.
 */
public class SocialEntry {
    /** Reads the keys and prepares the platforms, at the app's start. */
    public static void init(Context context) {
        SocialManager.initSocialInfo(context);
        SocialManager.initAllPlatforms(context);
        SocialManager.initWechat(context);
        SocialManager.registerSsoHandlers();
        SocialManager.initSsoAccountStore(context);
    }

    /** Weibo sign-in. */
    public static void loginWeibo(Activity activity) {
        SocialManager.initWeibo(activity);
        SsoLauncher.login(activity, 1);
    }

    /** QQ sign-in. */
    public static void loginQq(Activity activity) {
        SocialManager.initQq(activity);
        SsoLauncher.login(activity, 3);
    }

    /** WeChat sign-in. */
    public static void loginWechat(Activity activity) {
        SocialManager.initWechat(activity);
        SsoLauncher.login(activity, 2);
    }

    /** Keeps the authorised social account when the login screen closes. */
    public static void saveSsoAccount() {
        SocialManager.saveSsoAccountStore(AppContextHolder.getContext());
    }

    /** Forgets the authorised social account, on logout. */
    public static void deleteSsoAccount(Context context) {
        SocialManager.deleteSsoAccountStore(context);
    }

    public static void logout(Context context) {
        deleteSsoAccount(context);
    }

    /** Drops the Weibo authorisation after a failed sign-in. */
    public static void resetWeiboAuth(Context context) {
        SocialManager.resetSsoAccountStore(context);
    }

    /** Drops the QQ authorisation after a failed sign-in. */
    public static void resetQqAuth(Context context) {
        SocialManager.resetSsoAccountStore(context);
    }

    /** Drops the WeChat authorisation after a failed sign-in. */
    public static void resetWechatAuth(Context context) {
        SocialManager.resetSsoAccountStore(context);
    }

    /** A sign-in screen's result. */
    public static void onSsoResult(int requestCode, int resultCode, Intent data) {
        SocialManager.handleSsoResult(requestCode, resultCode, data);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SocialManager.handleActivityResult(activity, requestCode, resultCode, data);
    }

    /** A share screen's result. */
    public static void onShareResult(int requestCode, int resultCode, Intent data) {
        SocialManager.handleShareResult(requestCode, resultCode, data);
    }

    /** Whether sharing is possible on this device. */
    public static boolean isShareAvailable() {
        return SocialManager.isShareAvailable();
    }

    /** Share to Weibo. */
    public static void shareToWeibo(Activity activity, SocialShareScene scene, boolean hasVoice) {
        SocialManager.shareToWeiboWithFlag(activity, scene, hasVoice);
    }

    /** Share to a WeChat chat. */
    public static void shareToWechat(Context context, SocialShareScene scene) {
        SocialManager.shareToWechat(context, scene);
    }

    /** Share to the WeChat timeline. */
    public static void shareToWechatTimeline(Context context, SocialShareScene scene) {
        scene.setType(ShareDispatcher.TYPE_WECHAT_TIMELINE);
        scene.setUrl(SocialImageUtil.rewriteLeadUrl(context, scene.getUrl()));
        ShareDispatcher.shareToWechat(context, scene);
    }

    /** Share to Qzone. */
    public static void shareToQzone(Activity activity, SocialShareScene scene) {
        SocialManager.shareToQzone(activity, scene);
    }

    /** Share to QQ. */
    public static void shareToQq(Activity activity, SocialShareScene scene) {
        SocialManager.shareToQq(activity, scene);
    }

    /**
     * Share with a description: to the given platform type (1 Weibo, 3 QQ, 4 Qzone, 5 WeChat
     * timeline), to a WeChat chat when none is given.
     */
    public static void shareTo(Activity activity, SocialShareScene scene, Integer platform, String description) {
        if (description != null) {
            scene.setDesc(description);
        }
        int type = platform == null ? 2 : platform;
        switch (type) {
            case 1:
                shareToWeibo(activity, scene, false);
                break;
            case 3:
                shareToQq(activity, scene);
                break;
            case 4:
                shareToQzone(activity, scene);
                break;
            case ShareDispatcher.TYPE_WECHAT_TIMELINE:
                shareToWechatTimeline((Context) activity, scene);
                break;
            default:
                shareToWechat((Context) activity, scene);
                break;
        }
    }
}
