package com.elveza.android.porfolio.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.log.Logger;
import com.google.gson.Gson;

/**
 * Small object store of the portfolio pages: keeps objects as JSON in the portfolio's shared
 * preferences.
 */
public final class ZipUtils {
    private static final String PREFS_NAME = "portfolio_store";
    private static ZipUtils instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private ZipUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ZipUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ZipUtils(context);
        }
        return instance;
    }

    /** The object stored under the key, or null when there is none or it can't be read. */
    public <T> T getObject(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            Logger.log("ZipUtils", "unreadable value of " + key, e);
            return null;
        }
    }

    public void putObject(String key, Object value) {
        prefs.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
