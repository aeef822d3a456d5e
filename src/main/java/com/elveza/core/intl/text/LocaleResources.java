/*
 * Static entry point for localized strings and drawables, backed by one lazily created instance.
 * Each static call fetches that instance, which forwards to its ResourceHelper. String lookups end
 * in a TranslationCache, and image lookups end in the locale-suffix drawable search. String access
 * turns an empty key or an empty result into the caller's default. A null from the helper becomes
 * a Resources.NotFoundException.
 */
package com.elveza.core.intl.text;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class LocaleResources {
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed object.
     */
    private static volatile LocaleResources instance;
    private ResourceHelper helper;

    private LocaleResources() {
        helper = new ResourceHelper();
    }

    /**
     * The unsynchronized first check keeps the common path lock-free. The second check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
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

    /**
     * An empty key returns defValue without creating the instance, and a found but empty text also
     * yields defValue. The cache answers a key it has no text for with the key itself, so an
     * untranslated key usually comes back as the key, not as defValue.
     */
    public static String getString(@NonNull String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        String str = getInstance().lookupString(key);
        return TextUtils.isEmpty(str) ? defValue : str;
    }

    /**
     * The text for the key used as a format pattern for the arguments.
     */
    public static String format(@NonNull String key, Object... args) {
        // When the key has no translation, the key string itself becomes the pattern.
        // String.format throws IllegalFormatException if the pattern and the arguments don't
        // match.
        return String.format(getString(key), args);
    }

    /**
     * Returns the id of a locale-specific variant of the drawable, or resId unchanged when no
     * variant exists.
     */
    public static int getResourceId(int resId) {
        return getInstance().findResourceId(resId);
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
