/*
 * Keeps the last authorised social account in a static field, loaded lazily from the app's private
 * preferences as JSON and written back only by save. set changes memory alone, so a caller must
 * call save to persist it; reset clears memory while delete clears both. Every method synchronises
 * on the class.
 */
package com.vellebex.android.socialsdk.sso;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.JsonUtil;
import com.vellebex.android.socialsdk.model.SsoAccount;

/**
 * The social account authorised last, kept in memory and in the preferences.
 */
public class SsoAccountManager {
    /**
     * The same preferences file as SsoInfoStore, under a different key.
     */
    private static final String PREFS = "social_sdk";
    private static final String KEY = "sso_account";
    private static SsoAccount account;

    public static synchronized void init(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
        // A missing or empty entry leaves the account null.
        account = TextUtils.isEmpty(json) ? null : JsonUtil.fromJson(json, SsoAccount.class);
    }

    public static synchronized void set(SsoAccount ssoAccount) {
        account = ssoAccount;
    }

    /**
     * A null account is stored as an empty string, which init reads back as no account.
     */
    public static synchronized void save(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, account == null ? "" : JsonUtil.toJson(account)).apply();
    }

    /**
     * Forgets the account in memory; the stored one stays until {@link #delete}.
     */
    public static synchronized void reset(Context context) {
        account = null;
    }

    public static synchronized void delete(Context context) {
        account = null;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply();
    }

    public static synchronized SsoAccount getAccount(Context context) {
        // A null account triggers a reload, so after reset the stored account returns on the next
        // call.
        if (account == null) {
            init(context);
        }
        return account;
    }
}
