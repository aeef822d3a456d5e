package com.elveza.server;

import android.text.TextUtils;

import com.elveza.android.util.log.Logger;
import com.elveza.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the server addresses of each service key, as the configuration gives them (one address or
 * several separated by commas or semicolons, in order of preference), and hands each list to
 * {@link CacheManager}, through which the requests of that service pick and rotate their domain.
 */
public class ServerAddressManager {

    private static final String TAG = "ServerAddressManager";

    private static final ServerAddressManager INSTANCE = new ServerAddressManager();

    private ServerAddressManager() {
    }

    public static ServerAddressManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the addresses of a key with those in value.
     *
     * @param key    the service key, e.g. the one the self-stock requests read
     * @param value  one address, or several separated by ',' or ';'
     * @param isTest whether value is the test environment's address (logged only)
     */
    public void updateAddress(String key, String value, boolean isTest) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split("[,;]")) {
                String address = item.trim();
                if (!address.isEmpty() && !list.contains(address)) {
                    list.add(address);
                }
            }
        }
        CacheManager.getInstance().putDomains(key, list);
        Logger.log(TAG, "updateAddress " + key + (isTest ? " (test): " : ": ") + list);
    }
}
