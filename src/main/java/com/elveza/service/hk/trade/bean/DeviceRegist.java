package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a device registration: the id the server stored for this device.
 */
public class DeviceRegist {
    @SerializedName("Sbid")
    public String mSbid;
}
