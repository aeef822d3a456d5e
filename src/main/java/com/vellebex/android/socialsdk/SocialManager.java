/*
 * Entry point that other code calls to set up SSO login and sharing for Weibo, QQ and WeChat,
 * delegating the work to SsoLauncher, ShareDispatcher and SsoAccountManager. It keeps one static
 * SocialInfo shared by all methods: initSocialInfo fills it from SocialConfig and saves it, and
 * the platform init methods reload it from the saved copy when the needed id is empty. Share
 * methods first tag the scene with a platform type number and pass its URL through rewriteLeadUrl
 * before dispatching. SocialConfig should be filled before initSocialInfo or the share calls,
 * since both read its fields directly.
 */
package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.vellebex.android.socialsdk.model.SocialInfo;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.model.SsoAccount;
import com.vellebex.android.socialsdk.share.ShareDispatcher;
import com.vellebex.android.socialsdk.share.check.ShareAvailability;
import com.vellebex.android.socialsdk.sso.SsoAccountManager;
import com.vellebex.android.socialsdk.sso.SsoInfoStore;
import com.vellebex.android.socialsdk.sso.SsoLauncher;
import com.vellebex.android.socialsdk.sso.setup.SsoInitializer;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 社会化平台分享接口调用类
 */
public class SocialManager {

    /**
     * Starts as an empty SocialInfo; loadSocialInfo may replace it with the stored copy, and every
     * init, result and debug call reads it.
     */
    private static SocialInfo socialInfo = new SocialInfo();

    /**
     * 是否是调试模式
     * @return
     */
    public static boolean isDebugMode() {
        return socialInfo.isDebugMode();
    }

    /**
     * Copies the current SocialConfig values, even empty ones, and persists them with
     * SsoInfoStore, so the later loadSocialInfo reload sees them.
     */
    public static void initSocialInfo(Context context) {
        socialInfo.setWechatAppId(SocialConfig.wechatAppId);
        socialInfo.setWeChatAppSecret(SocialConfig.wechatAppSecret);
        socialInfo.setWeiboAppKey(SocialConfig.weiboAppKey);
        socialInfo.setWeiboRedirectrUrl(SocialConfig.weiboRedirectUrl);
        socialInfo.setQqAppId(SocialConfig.qqAppId);

        SsoInfoStore.save(context, socialInfo);
    }

    /**
     * 初始化微博、QQ及SSO基础配置
     * @param context
     */
    public static void initAllPlatforms(Context context) {
        // Runs the Weibo and QQ SDK setups, each reloading social info first, before the SSO base
        // setup.
        initWeiboSdk(context);
        initQqSdk(context);
        initSsoBase(context);
    }

    /**
     * 初始化微信登录平台
     * @param context
     */
    public static void initWechat(Context context) {
        // Type 2 checks the WeChat app id; setup is skipped unless both the id and secret are
        // non-empty after the reload.
        loadSocialInfo(context, 2);
        if (!TextUtils.isEmpty(socialInfo.getWechatAppId())) {
            if (!TextUtils.isEmpty(socialInfo.getWeChatAppSecret())) {
                SsoLauncher.initWechat(context, socialInfo);
            }
        }
    }

    public static void initSsoBase(Context context) {
        SsoLauncher.init(context);
    }

    public static void initWeibo(Activity activity) {
        // Unlike initWeiboSdk, this skips SsoLauncher when the Weibo app key is still empty after
        // the reload.
        loadSocialInfo(activity, 1);
        if (!TextUtils.isEmpty(socialInfo.getWeiboAppKey())) {
            SsoLauncher.initWeibo(activity, socialInfo);
        }
    }

    public static void initWeiboSdk(Context context) {
        loadSocialInfo(context, 1);
        SsoLauncher.initWeiboSdk(context, socialInfo);
    }

    public static void initQqSdk(Context context) {
        loadSocialInfo(context, 3);
        SsoLauncher.initQqSdk(context, socialInfo);
    }

    public static void initQq(Activity activity) {
        loadSocialInfo(activity, 3);

        if (!TextUtils.isEmpty(socialInfo.getQqAppId())) {
            SsoLauncher.initQq(activity, socialInfo);
        }
    }

    /**
     * 登录Sdk消息回调处理
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SsoLauncher.onActivityResult(activity, socialInfo, requestCode, resultCode, data);
    }

    public static void shareToWeibo(Activity activity, SocialShareScene scene) {
        // The URL is rewritten here and again in shareToWeiboWithFlag, which also sets the scene
        // type.
        scene.setUrl(SocialImageUtil.rewriteLeadUrl(activity, scene.getUrl()));
        shareToWeiboWithFlag(activity, scene, true);
    }

    /**
     * Scene type 1 matches the Weibo number used by loadSocialInfo; the key and redirect URL come
     * straight from SocialConfig, not from the stored social info.
     */
    public static void shareToWeiboWithFlag(Activity activity, SocialShareScene scene, boolean hasVoice) {
        scene.setType(1);
        scene.setUrl(SocialImageUtil.rewriteLeadUrl(activity, scene.getUrl()));
        ShareDispatcher.shareToWeibo(activity, SocialConfig.weiboAppKey, SocialConfig.weiboRedirectUrl, scene, hasVoice);
    }

    /**
     * Type 4 is used only for Qzone; it still takes the QQ app id from SocialConfig.
     */
    public static void shareToQzone(Activity activity, SocialShareScene scene) {
        scene.setType(4);
        scene.setUrl(SocialImageUtil.rewriteLeadUrl(activity, scene.getUrl()));
        ShareDispatcher.shareToQzone(activity, SocialConfig.qqAppId, scene);
    }

    /**
     * 处理分享回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void handleShareResult(int requestCode, int resultCode, Intent data) {
        ShareDispatcher.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Type 2, as in loadSocialInfo, marks WeChat; no credentials are passed to the dispatcher
     * here.
     */
    public static void shareToWechat(Context context, SocialShareScene scene) {
        scene.setType(2);
        scene.setUrl(SocialImageUtil.rewriteLeadUrl(context, scene.getUrl()));

        ShareDispatcher.shareToWechat(context, scene);
    }

    public static void shareToQq(Context context, SocialShareScene scene) {
        scene.setType(3);
        scene.setUrl(SocialImageUtil.rewriteLeadUrl(context, scene.getUrl()));
        ShareDispatcher.shareToQq(context, scene);
    }

    /**
     * 处理授权登录的返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void handleSsoResult(int requestCode, int resultCode, Intent data) {
        SsoLauncher.onSsoResult(requestCode, resultCode, data);
    }

    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        ShareDispatcher.handleWeiboResponse(intent, response);
    }

    /**
     * Reloads the stored social info when it is missing or lacks the id of the given platform
     *
     * @return
     */
    public static SocialInfo loadSocialInfo(Context ctx, int weType) {

        // Reloads when the field matching weType is empty: 1 the Weibo app key, 2 the WeChat app
        // id, 3 the QQ app id; other values never reload a non-null info. E.g. weType 3 with an
        // empty QQ id loads from SsoInfoStore.
        boolean flag = socialInfo == null;

        if (socialInfo != null) {
            if (flag == false && weType == 3) {
                if (TextUtils.isEmpty(socialInfo.getQqAppId())) {
                    flag = true;
                }
            }
            if (flag == false && weType == 2) {
                if (TextUtils.isEmpty(socialInfo.getWechatAppId())) {
                    flag = true;
                }
            }
            if (flag == false && weType == 1) {
                if (TextUtils.isEmpty(socialInfo.getWeiboAppKey())) {
                    flag = true;
                }
            }
        }
        if (flag) {
            // A null context falls back to the application context; a null load result is replaced
            // by an empty SocialInfo, so the field is never left null.
            socialInfo = SsoInfoStore.load(ctx==null?AppContextHolder.getContext():ctx);
            if (socialInfo == null) {
                socialInfo = new SocialInfo();
            }
        }

        return socialInfo;
    }

    public static void registerSsoHandlers() {
        SsoInitializer.init();
    }

    /**
     * 初始化授权信息
     * @param context
     */
    public static void initSsoAccountStore(Context context) {
        SsoAccountManager.init(context);
    }

    /**
     * 重置授权信息
     * @param context
     */
    public static void resetSsoAccountStore(Context context) {
        SsoAccountManager.reset(context);
    }

    /**
     * 保存授权信息
     * @param context
     */
    public static void saveSsoAccountStore(Context context) {
        SsoAccountManager.save(context);
    }

    /**
     * 清除授权信息
     * @param context
     */
    public static void deleteSsoAccountStore(Context context) {
        SsoAccountManager.delete(context);
    }

    /**
     * 获取授权信息
     * @param context
     * @return
     */
    public static SsoAccount getSsoAccount(Context context) {
        return SsoAccountManager.getAccount(context);
    }

    /**
     * Whether sharing is available
     */
    public static boolean isShareAvailable() {
        return ShareAvailability.isAvailable();
    }
}
