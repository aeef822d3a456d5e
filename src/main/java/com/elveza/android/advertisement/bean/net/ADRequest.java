/*
 * Builds the serializable envelope for an ad request. It holds the caller's args, fixed client
 * fields (app key, client name, app type from resources, version and device id), a random UUID and
 * the creation time in milliseconds. A transient cache key travels with the request but is left
 * out of Java serialization. The CachedRequest factory takes that key from the request object
 * itself.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.base.R;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtils;

import java.io.Serializable;
import java.util.UUID;

/**
 * 描述：广告请求参数
 */

public class ADRequest implements Serializable {
    public final String appKey;
    public final String reserve;
    public final String clientType;
    public final long timestamp;
    public final String client;
    public final Object args;
    public final String randomCode;
    public final String clientVersion;
    public final String deviceId;
    public String method;
    private final transient String cacheKey;

    /**
     * 广告请求参数
     */
    private ADRequest(Object args, String cacheKeyPrefix) {
        this.args = args;
        // Default method name, which setMethod can replace before the request is sent.
        this.method = "qgqm";
        this.appKey = "cfw";
        // A new UUID and timestamp are made for each request, so two requests built from the same
        // args still differ.
        this.randomCode = UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
        this.client = "android";
        this.clientType = getAppType();
        this.clientVersion = AppInfo.getVersionName();
        this.deviceId = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        this.reserve = "";
        this.cacheKey = cacheKeyPrefix;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * 根据给出的参数对象，生产广告请求对象
     */
    public static ADRequest make(Object args, String cacheKeyPrefix) {
        return new ADRequest(args, cacheKeyPrefix);
    }

    public static ADRequest make(CachedRequest parent) {
        // The parent object itself becomes args, and its generateInnerCacheKey result becomes the
        // cache key.
        return new ADRequest(parent, parent.generateInnerCacheKey());
    }

    private static String getAppType() {
        // The second argument is passed to ResourceUtils as the default app type.
        return ResourceUtils.getString(R.string.emkey_appconfig_apptype, "cfw");
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
