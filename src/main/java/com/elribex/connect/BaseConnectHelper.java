package com.elribex.connect;

import android.text.TextUtils;

import java.util.Map;

/**
 * Base of the request builders: adds optional parameters only when they carry a value.
 */
public abstract class BaseConnectHelper {

    /**
     * Adds the value unless it is null or an empty text.
     */
    protected static void putParam(Map<String, Object> params, String key, Object value) {
        if (value == null || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))) {
            return;
        }
        params.put(key, value);
    }

    /**
     * Adds a channel password only when one was given.
     */
    protected static void putPassword(Map<String, Object> params, String key, String password) {
        if (!TextUtils.isEmpty(password)) {
            params.put(key, password);
        }
    }
}
