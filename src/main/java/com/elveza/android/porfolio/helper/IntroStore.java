/*
 * Saves the last portfolio introduction and reads it back under one fixed key in the ZipUtils
 * store, so save followed by get returns the same text.
 */
package com.elveza.android.porfolio.helper;

import android.content.Context;

/**
 * Keeps the last portfolio introduction the user saved.
 */
public final class IntroStore {
    private static final String KEY_INTRO = "pf_last_intro";

    private IntroStore() {
    }

    public static void save(Context context, String intro) {
        ZipUtils.getInstance(context).putString(KEY_INTRO, intro);
    }

    public static String get(Context context) {
        return ZipUtils.getInstance(context).getString(KEY_INTRO);
    }
}
