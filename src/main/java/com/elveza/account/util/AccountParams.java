package com.elveza.account.util;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.util.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers and parameters that carry the device and the signed-in account to the app's own
 * services outside the passport.
 */
public class AccountParams {
    /**
     * The device and session headers: device id, app type and the user's tokens.
     */
    public static Map<String, Object> getHeaders() {
        String deviceId = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        return new HashMap<String, Object>(AccountEventHandler.buildHeaders(deviceId));
    }

    /**
     * The headers plus the session tokens of the signed-in user.
     */
    public static Map<String, Object> getCommonParams() {
        Map<String, Object> params = getHeaders();
        Map<String, String> session = new HashMap<>();
        AccountEventHandler.putSessionParams(session);
        params.putAll(session);
        return params;
    }

    /**
     * Puts the value unless it is null.
     */
    public static void put(Map<String, Object> params, String key, Object value) {
        if (params != null && key != null && value != null) {
            params.put(key, value);
        }
    }

    public static void putParam(Map<String, Object> params, String key, Object value) {
        put(params, key, value);
    }
}
