/*
 * A plain holder of ten string fields, serialized through the toJson it inherits from BaseEntity.
 * Every field starts as null and stays null until an EntityProcessor sets it, since the class sets
 * no defaults.
 */
package com.elveza.android.lib.tracking.core.data;

/**
 * Global user and device attributes sent with each batch of events; the app fills them through an
 * EntityProcessor.
 */
public class PageEntity extends BaseEntity {

    private String tradeUserId;
    private String pageType;
    private String loginType;
    private String uid;
    private String subtitle;
    private String imei;
    private String androidId;
    private String deviceId;
    private String gToken;
    private String keyChainId;

    public void setTradeUserId(String tradeUserId) {
        this.tradeUserId = tradeUserId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * Accepts any value, null included. getDeviceId returns exactly what was last set here, with
     * no fallback to the id the library keeps for the device.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGToken() {
        return gToken;
    }

    public String getKeyChainId() {
        return keyChainId;
    }
}
