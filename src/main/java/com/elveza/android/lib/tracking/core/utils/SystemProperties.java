package com.elveza.android.lib.tracking.core.utils;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties, hidden from the SDK); "" when it
 * cannot be read.
 */
public class SystemProperties {

    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
