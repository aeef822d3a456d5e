/*
 * Holds the app's social platform keys as plain fields that SsoInfoStore turns to and from JSON in
 * the preferences. Every key starts as an empty string rather than null, so a key never set reads
 * back as empty.
 */
package com.vellebex.android.socialsdk.model;

/**
 * The app's keys at the social platforms (WeChat, Weibo, QQ).
 */
public class SocialInfo {
    private boolean debugMode;
    /**
     * The empty defaults matter to SsoLauncher's mark, which records a platform as having keys
     * only when its key is non-empty.
     */
    private String wechatAppId = "";
    private String weChatAppSecret = "";
    private String weiboAppKey = "";
    private String weiboRedirectrUrl = "";
    private String qqAppId = "";

    public boolean isDebugMode() { return debugMode; }
    public String getWechatAppId() { return wechatAppId; }
    public void setWechatAppId(String wechatAppId) { this.wechatAppId = wechatAppId; }
    public String getWeChatAppSecret() { return weChatAppSecret; }
    public void setWeChatAppSecret(String weChatAppSecret) { this.weChatAppSecret = weChatAppSecret; }
    public String getWeiboAppKey() { return weiboAppKey; }
    public void setWeiboAppKey(String weiboAppKey) { this.weiboAppKey = weiboAppKey; }
    public String getWeiboRedirectrUrl() { return weiboRedirectrUrl; }
    public void setWeiboRedirectrUrl(String weiboRedirectrUrl) { this.weiboRedirectrUrl = weiboRedirectrUrl; }
    public String getQqAppId() { return qqAppId; }
    public void setQqAppId(String qqAppId) { this.qqAppId = qqAppId; }
}
