/*
 * Carries the device, app and account values that go into a statistics report as StatisticsBody's
 * BaseData. It is write-only here: values go in through setters and leave only when the object is
 * serialized. Renaming a field changes the key the server receives, which is why the fields keep
 * their capitalised names.
 */
package com.elveza.emlive.sdk.statistics.model;

import java.io.Serializable;

/**
 * Device, app and account fields sent once with every statistics report. Field names are the
 * report's keys.
 */
public class BaseDataObject implements Serializable {

    /**
     * Every field is a String and starts null, so a setter that is never called leaves that value
     * null in the report.
     */
    private String AppVersion;
    private String ChannelPackage;
    private String Ctoken;
    private String DeviceID;
    private String DeviceName;
    private String DeviceOS;
    private String DeviceType;
    private String IP;
    private String Network;
    private String Product;
    private String TSP;
    /**
     * Time and TSP take any string; no format is checked here, so the caller decides it.
     */
    private String Time;
    private String UID;
    private String Utoken;

    public void setAppVersion(String appVersion) {
        this.AppVersion = appVersion;
    }

    public void setChannelPackage(String channelPackage) {
        this.ChannelPackage = channelPackage;
    }

    public void setCtoken(String ctoken) {
        this.Ctoken = ctoken;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.DeviceName = deviceName;
    }

    public void setDeviceOS(String deviceOS) {
        this.DeviceOS = deviceOS;
    }

    public void setDeviceType(String deviceType) {
        this.DeviceType = deviceType;
    }

    public void setIP(String iP) {
        this.IP = iP;
    }

    public void setNetwork(String network) {
        this.Network = network;
    }

    public void setProduct(String product) {
        this.Product = product;
    }

    public void setTSP(String tSP) {
        this.TSP = tSP;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public void setUID(String uID) {
        this.UID = uID;
    }

    public void setUtoken(String utoken) {
        this.Utoken = utoken;
    }
}
