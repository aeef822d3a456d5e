package com.elveza.emlive.sdk.cash.model;

/**
 * Fields every cash request carries: the user's tokens and the device, network, platform and
 * version of the app. CashApi fills them before sending.
 */
public class BaseCashBody {

    private String ctoken;
    private String utoken;
    private String deviceId;
    private String network;
    private String plat;
    private String reqtype;
    private String version;

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setReqtype(String reqtype) {
        this.reqtype = reqtype;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
