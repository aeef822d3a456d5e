package com.vellebex.android.socialsdk;

/**
 * Sets the social and one-tap login keys at the app's start (see {@link SocialConfig}).
 */
public class SocialKeys {
    /** WeChat app id and secret. */
    public static void setWechatKeys(String appId, String appSecret) {
        SocialConfig.setWechatCredentials(appId, appSecret);
    }

    /** QQ app id. */
    public static void setQqKeys(String appId) {
        SocialConfig.setQqAppId(appId);
    }

    /** Weibo app key and redirect url. */
    public static void setWeiboKeys(String appKey, String redirectUrl) {
        SocialConfig.setWeiboCredentials(appKey, redirectUrl);
    }

    /** One-tap login of China Telecom. */
    public static void setChinaTelecomKeys(String appId, String appSecret) {
        SocialConfig.setThirdCredentials(appId, appSecret);
    }

    /** One-tap login of China Mobile. */
    public static void setChinaMobileKeys(String appId, String appKey) {
        SocialConfig.setFourthCredentials(appId, appKey);
    }

    /** One-tap login of China Unicom. */
    public static void setChinaUnicomKeys(String appKey, String publicKey) {
        SocialConfig.setFifthCredentials(appKey, publicKey);
    }
}
