/*
 * Holds device and account values passed to web pages, extending AppInfo with a push token, device
 * identifiers, IP, security content, gToken and app key that callers fill through setters after
 * construction. Device type, model and brand are fixed when the object is built, and the channel
 * comes from the app-wide utility AppInfo in the constructor. This class has only setters, so none
 * of these fields can be read back through it.
 */
package com.elveza.android.berlin.h5.bean;

import android.os.Build;

import com.elveza.android.lib.h5.model.AppInfo;

public class EmH5AppInfo extends AppInfo {
    private String pushtoken;//通知Token
    private String deviceID;//device-id
    private String deviceIP;// 设备IP
    private String securityEnvContent;
    private String keychainID;//keychain-id
    private String txtradeosv;
    private String deviceType = "ANDROID";//设备类型
    /**
     * Model and brand are read from the platform Build constants once, when the instance is
     * created.
     */
    private String deviceModel = Build.MODEL;
    private String deviceBrand = Build.BRAND;
    private String channel;
    private String gToken;
    private String appKey;
    private String mainBagVersion = "7.4";

    public EmH5AppInfo() {
        // Uses the fully qualified utility AppInfo, not the superclass that has the same simple
        // name.
        channel = com.elveza.android.util.AppInfo.getChannelId();
    }

    public void setKeychainID(String keychainID) {
        this.keychainID = keychainID;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }

    public void setTxtradeosv(String txtradeosv) {
        this.txtradeosv = txtradeosv;
    }

    public void setDeviceId(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setSecurityEnvContent(String securityEnvContent) {
        this.securityEnvContent = securityEnvContent;
    }

    public void setgToken(String gToken) {
        this.gToken = gToken;
    }
    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
