/*
 * Wraps one private SharedPreferences file that is looked up again on each call through
 * AppContextHolder, so every method relies on that holder already having the application context.
 * Writes are queued with apply and do not block.
 */
package com.elveza.android.lib.tracking.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracking library's own preferences file ("em_tracking"): upload counters, caches and ids.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("em_tracking", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply makes the new value visible to later reads in this process at once, but it may not
        // yet be on disk if the process dies right after.
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Removing a key that is absent is harmless; a later getString then returns the caller's
     * default.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
