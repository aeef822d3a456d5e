/*
 * Six device and app strings fixed at construction. With no accessors, they leave the class only
 * through a serializer that reads fields directly.
 */
package com.elveza.android.kaihu.entity;

/**
 * 设备信息，登录时以 JSON 发给开户服务端。
 */
public class DeviceInfo {
    private String os;
    private String appId;
    private String appVer;
    private String osVer;
    private String deviceType;
    private String deviceId;

    public DeviceInfo(String os, String appId, String appVer, String osVer, String deviceType, String deviceId) {
        this.os = os;
        this.appId = appId;
        this.appVer = appVer;
        this.osVer = osVer;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
    }
}
