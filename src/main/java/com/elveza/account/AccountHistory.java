package com.elveza.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts that logged in on this device, newest first (at most five), each with its
 * country code, for the login screen to offer again.
 */
public class AccountHistory {
    private static final String PREFS = "em_passport_account";
    private static final String KEY = "account_history";
    private static final int MAX = 5;
    private static final AccountHistory instance = new AccountHistory();

    public static AccountHistory getInstance() {
        return instance;
    }

    public synchronized int getCount() {
        return read().length();
    }

    /**
     * The account at index (0 the newest), "" when there is none.
     */
    public synchronized String getAccount(int index) {
        JSONObject item = read().optJSONObject(index);
        return item == null ? "" : item.optString("account", "");
    }

    public synchronized String getLocationCode(int index) {
        JSONObject item = read().optJSONObject(index);
        return item == null ? "" : item.optString("location", "");
    }

    /**
     * Puts the account first, dropping an older entry of the same name and the oldest beyond five.
     */
    public synchronized void add(String account, String locationCode) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        JSONArray old = read();
        JSONArray items = new JSONArray();
        try {
            items.put(new JSONObject().put("account", account).put("location", locationCode == null ? "" : locationCode));
            for (int i = 0; i < old.length() && items.length() < MAX; i++) {
                JSONObject item = old.optJSONObject(i);
                if (item != null && !account.equals(item.optString("account"))) {
                    items.put(item);
                }
            }
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(KEY, items.toString()).apply();
    }

    private JSONArray read() {
        try {
            return new JSONArray(prefs().getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
