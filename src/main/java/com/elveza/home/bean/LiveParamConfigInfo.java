package com.elveza.home.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The request parameters of one live list ("liveparamconfig" of the common config, e.g. the hot
 * list), kept as name/value pairs.
 */
public class LiveParamConfigInfo {
    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    /** Null for a null section. */
    public static LiveParamConfigInfo prase(JSONObject json) {
        if (json == null) {
            return null;
        }
        LiveParamConfigInfo info = new LiveParamConfigInfo();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            info.params.put(key, json.optString(key));
        }
        return info;
    }
}
