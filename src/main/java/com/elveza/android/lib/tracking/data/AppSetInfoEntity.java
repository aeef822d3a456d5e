/*
 * Plain data holder of device, app and user identifiers with a free-form map of extra values; it
 * extends BaseEntity and is Serializable, so the whole object, including the HashMap, can go
 * through Java serialization.
 */
package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.core.data.BaseEntity;

import java.io.Serializable;
import java.util.HashMap;

public class AppSetInfoEntity extends BaseEntity implements Serializable {
    public String androidId;
    public String appVersion;
    public String deviceBrand;
    public String deviceId;
    public String deviceModel;
    public String deviceName;
    public String deviceType;
    public String emInstanceId;
    public String euid;
    public String gToken;
    public String imei;
    public String imei2;
    public String keyChainId;
    public String logId;
    public String oaid;
    public String osVersion;
    public String productId;
    public String sdkVersion;
    public String srcAndroidId;
    public String tradeId;
    public String tradeType;
    public String userId;
    public String channel;
    /**
     * Values put in this map must themselves be serializable, or serializing the entity fails.
     */
    public HashMap<String, Object> appSetInfo;
}
