package com.vellebex.android.socialsdk;

/**
 * Sets the social and one-tap login keys at the app's start (see {@link SocialConfig}).
 */
public class c {
    /** WeChat app id and secret. */
    public static void a(String appId, String appSecret) {
        SocialConfig.setWechatCredentials(appId, appSecret);
    }

    /** QQ app id. */
    public static void a(String appId) {
        SocialConfig.setQqAppId(appId);
    }

    /** Weibo app key and redirect url. */
    public static void b(String appKey, String redirectUrl) {
        SocialConfig.setWeiboCredentials(appKey, redirectUrl);
    }

    /** One-tap login of China Telecom. */
    public static void c(String appId, String appSecret) {
        SocialConfig.setThirdCredentials(appId, appSecret);
    }

    /** One-tap login of China Mobile. */
    public static void d(String appId, String appKey) {
        SocialConfig.setFourthCredentials(appId, appKey);
    }

    /** One-tap login of China Unicom. */
    public static void e(String appKey, String publicKey) {
        SocialConfig.setFifthCredentials(appKey, publicKey);
    }
}
