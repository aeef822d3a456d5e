package com.elveza.sdk.home.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * The keys of the home page's items that the user has already read, kept in the preferences.
 */
public class HomeKeyStore {
    private static final String SP_NAME = "home_key_store";
    private static final String KEY_KEYS = "keys";

    private static final HomeKeyStore INSTANCE = new HomeKeyStore();

    private HomeKeyStore() {
    }

    public static HomeKeyStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** A copy of the kept keys. */
    public synchronized Set<String> getKeys() {
        return new HashSet<>(prefs().getStringSet(KEY_KEYS, new HashSet<String>()));
    }

    public synchronized void removeKey(String key) {
        Set<String> keys = getKeys();
        if (keys.remove(key)) {
            prefs().edit().putStringSet(KEY_KEYS, keys).apply();
        }
    }
}
