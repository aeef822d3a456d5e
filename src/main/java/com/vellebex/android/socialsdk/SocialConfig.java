/*
 * Holds social platform credentials in public static fields that other code reads directly, such
 * as SocialManager and WXApiHolder in this package. Each setter takes effect only when every
 * argument is non-empty; otherwise it returns without change, so a pair like app id and secret is
 * never half updated.
 */
package com.vellebex.android.socialsdk;

import com.vellebex.android.socialsdk.util.SocialStringChecks;

/**
 * Social platform key configurations
 */
public class SocialConfig {
    public static String wechatAppId = "";
    public static String wechatAppSecret = "";
    public static String qqAppId = "";
    public static String weiboAppKey = "";
    /**
     * Unlike the other fields, the redirect URL starts with a default, so Weibo sharing has one
     * even if setWeiboCredentials is never called or is given an empty value.
     */
    public static String weiboRedirectUrl = "http://www.app-redirect.example";

    public static String thirdAppId = "";
    public static String thirdAppSecret = "";
    public static String fourthAppId = "";
    public static String fourthAppSecret = "";
    public static String fifthAppId = "";
    public static String fifthAppSecret = "";

    /**
     * Values must be set before SocialManager.initSocialInfo copies them into the stored social
     * info and before WXApiHolder first builds its API object.
     */
    public static void setWechatCredentials(String appId, String appSecret) {
        if (SocialStringChecks.isEmpty(appId) || SocialStringChecks.isEmpty(appSecret)) {
            return;
        }

        wechatAppId = appId;
        wechatAppSecret = appSecret;
    }

    public static void setQqAppId(String appId) {
        if (SocialStringChecks.isEmpty(appId)) {
            return;
        }

        qqAppId = appId;
    }

    public static void setWeiboCredentials(String appKey, String redirectUrl) {
        if (SocialStringChecks.isEmpty(appKey) || SocialStringChecks.isEmpty(redirectUrl)) {
            return;
        }

        weiboAppKey = appKey;
        weiboRedirectUrl = redirectUrl;
    }

    public static void setThirdCredentials(String appId, String appSecret) {
        if (SocialStringChecks.isEmpty(appId) || SocialStringChecks.isEmpty(appSecret)) {
            return;
        }

        thirdAppId = appId;
        thirdAppSecret = appSecret;
    }

    public static void setFourthCredentials(String appId, String appSecret) {
        if (SocialStringChecks.isEmpty(appId) || SocialStringChecks.isEmpty(appSecret)) {
            return;
        }

        fourthAppId = appId;
        fourthAppSecret = appSecret;
    }

    public static void setFifthCredentials(String appId, String appSecret) {
        if (SocialStringChecks.isEmpty(appId) || SocialStringChecks.isEmpty(appSecret)) {
            return;
        }

        fifthAppId = appId;
        fifthAppSecret = appSecret;
    }
}
