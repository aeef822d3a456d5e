/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.bridge;

import android.os.Bundle;

/**
 * Stand-in for React Native's Arguments: creates maps for JavaScript and converts a Bundle into
 * one.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /**
     * Strings, numbers, booleans, nulls and nested bundles are copied; any other value type is
     * refused, as React Native does.
     */
    public static WritableMap fromBundle(Bundle bundle) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else {
                throw new IllegalArgumentException("Could not convert " + value.getClass());
            }
        }
        return map;
    }
}
