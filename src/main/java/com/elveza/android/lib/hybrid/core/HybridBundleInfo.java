package com.elveza.android.lib.hybrid.core;

import java.util.Collections;
import java.util.Map;

/**
 * What a bundle manifest says about a hybrid bundle, plus its free-form params.
 */
public abstract class HybridBundleInfo {
    public final boolean logCount;
    public final String bundleId;
    public final String name;
    public final String version;
    public final String url;
    public final String description;
    public final String md5;
    public final Map<String, Object> params;

    protected HybridBundleInfo(boolean logCount, String bundleId, String name, String version, String url,
                               String description, String md5, Map<String, Object> params) {
        this.logCount = logCount;
        this.bundleId = bundleId;
        this.name = name;
        this.version = version;
        this.url = url;
        this.description = description;
        this.md5 = md5;
        this.params = params != null ? params : Collections.<String, Object>emptyMap();
    }

    /**
     * The param as a string, or null when it is missing.
     */
    public String getString(String key) {
        Object value = params.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    /**
     * A Boolean param, or a "true"/"false" string; anything else gives defaultValue.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = params.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return defaultValue;
    }
}
