/*
 * Keeps the account in a static field guarded by the class lock, and each setAccount writes
 * through to the settings so that init can read it back. After a restart getAccount returns null
 * until init has run.
 */
package com.elveza.emlive.sdk.account;

import android.text.TextUtils;

import com.elveza.emlive.sdk.account.model.Account;
import com.elribex.android.util.ConfigPreference;
import com.elribex.android.util.haitunutil.LogUtil;
import com.google.gson.Gson;

/**
 * Holds the signed-in live account. It is kept in the settings as JSON, so init() restores it
 * after a restart, and its user id is written under "EMUId", which AppUtil.getUid() reads.
 */
public class AccountManager {

    private static final String KEY_ACCOUNT = "emlive_account";
    private static final String KEY_UID = "EMUId";

    private static Account account;

    public static synchronized void init() {
        String json = ConfigPreference.getString(KEY_ACCOUNT, null);
        // Missing or empty JSON leaves the current field as it is rather than clearing it.
        if (!TextUtils.isEmpty(json)) {
            try {
                account = new Gson().fromJson(json, Account.class);
            } catch (RuntimeException e) {
                LogUtil.logException("AccountManager init", e);
                account = null;
            }
        }
    }

    public static synchronized Account getAccount() {
        return account;
    }

    public static synchronized boolean isLoggedIn() {
        // Signed in needs both a stored account and that account's uid and user token.
        return account != null && account.isLogin();
    }

    public static synchronized void setAccount(Account newAccount) {
        account = newAccount;
        // Null signs out: both keys are removed, so no old user id stays under EMUId.
        if (newAccount == null) {
            ConfigPreference.remove(KEY_ACCOUNT);
            ConfigPreference.remove(KEY_UID);
            return;
        }
        ConfigPreference.putString(KEY_ACCOUNT, new Gson().toJson(newAccount));
        ConfigPreference.putString(KEY_UID, newAccount.getUid());
    }

    public static void logout() {
        setAccount(null);
    }
}
