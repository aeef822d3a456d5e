package com.elveza.android.network.connect;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the classes that call the app's HTTP services: builds the parameter maps of their
 * requests.
 */
public abstract class BaseApi {

    /** A new map for the parameters of one request, to which the service adds its own. */
    public static HashMap<String, Object> getCommonParams() {
        return new HashMap<String, Object>();
    }




    /** Adds the parameter unless its value is null or an empty text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void putParam(Map params, String key, Object value) {
        if (value == null || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))) {
            return;
        }
        params.put(key, value);
    }
}
