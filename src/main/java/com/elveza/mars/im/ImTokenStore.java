package com.elveza.mars.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elribex.android.util.AppContext;

/**
 * Keeps the IM token that the long-link login sends, in memory and in the app's preferences so it
 * survives a restart. Setting null clears it.
 */
public class ImTokenStore {

    private static final String PREF_NAME = "mars_im";
    private static final String KEY_TOKEN = "im_token";

    private static String token;
    private static boolean loaded;

    public static synchronized String getToken() {
        if (!loaded) {
            token = prefs().getString(KEY_TOKEN, null);
            loaded = true;
        }
        return token;
    }

    public static synchronized void setToken(String newToken) {
        token = newToken;
        loaded = true;
        SharedPreferences.Editor editor = prefs().edit();
        if (TextUtils.isEmpty(newToken)) {
            editor.remove(KEY_TOKEN);
        } else {
            editor.putString(KEY_TOKEN, newToken);
        }
        editor.apply();
    }


    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
