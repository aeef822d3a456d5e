package com.vellebex.android.socialsdk.sso;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.JsonUtil;
import com.vellebex.android.socialsdk.model.SocialInfo;

/**
 * Keeps the social platform keys in the app's preferences.
 */
public class SsoInfoStore {
    private static final String PREFS = "social_sdk";
    private static final String KEY = "social_info";

    public static void save(Context context, SocialInfo info) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, JsonUtil.toJson(info)).apply();
    }

    /**
     * The stored keys, or null when none are stored.
     */
    public static SocialInfo load(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
        return TextUtils.isEmpty(json) ? null : JsonUtil.fromJson(json, SocialInfo.class);
    }
}
