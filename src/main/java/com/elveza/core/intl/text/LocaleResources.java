package com.elveza.core.intl.text;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class LocaleResources {
    private static volatile LocaleResources instance;
    private ResourceHelper helper;

    private LocaleResources() {
        helper = new ResourceHelper();
    }

    public static LocaleResources getInstance() {
        if (instance == null) {
            synchronized (LocaleResources.class) {
                if (instance == null) {
                    instance = new LocaleResources();
                }
            }
        }
        return instance;
    }

    public static String getString(@NonNull String key) {
        return getString(key, "");
    }

    public static String getString(@NonNull String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        String str = getInstance().lookupString(key);
        return TextUtils.isEmpty(str) ? defValue : str;
    }

    /**
     * Other names callers use for getString(key) and getString(key, defValue).
     */
    public static String get(@NonNull String key) {
        return getString(key);
    }

    public static String getText(@NonNull String key) {
        return getString(key);
    }

    public static String localize(@NonNull String key) {
        return getString(key);
    }

    public static String translate(@NonNull String key) {
        return getString(key);
    }

    public static String localize(@NonNull String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getLocaleString(@NonNull String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getStringOrDefault(@NonNull String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getStringWithDefault(@NonNull String key, String defValue) {
        return getString(key, defValue);
    }

    /**
     * The text for the key used as a format pattern for the arguments.
     */
    public static String format(@NonNull String key, Object... args) {
        return String.format(getString(key), args);
    }

    public static int getResourceId(int resId) {
        return getInstance().findResourceId(resId);
    }

    public static int getResId(int resId) {
        return getResourceId(resId);
    }

    private int findResourceId(int resId) {
        return helper.findResourceId(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getInstance().findDrawable(resId);
    }

    private Drawable findDrawable(int resId) {
        return helper.getDrawable(resId);
    }

    private String lookupString(@NonNull String key) {
        final String text = helper.getString(key);
        if (null == text) {
            throw new Resources.NotFoundException("String resource not found for key: " + key);
        }
        return text;
    }

}
