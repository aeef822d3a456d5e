package com.elveza.stock.selfstock.request;

import com.elveza.config.SelfChosenConfig;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The HTTP requests of the user's stock-warning settings, sent to the self-stock service's
 * address ({@link SelfChosenConfig#roamPrefix}).
 */
public final class UserConfigRequests {

    private UserConfigRequests() {
    }

    private static String domain() {
        return SelfChosenConfig.roamPrefix.get();
    }

    /** All warning settings of the user. */
    public static Call<String> getUserConfig(String uid, Callback<String> callback) {
        return SelfStockRequests.send(domain(), "getUserConfig", callback, "uid", uid);
    }

    /** The warning settings of one stock. */
    public static Call<String> getUserConfigByKey(String uid, String marketCode, Callback<String> callback) {
        return SelfStockRequests.send(domain(), "getUserConfigByKey", callback, "uid", uid, "key", marketCode);
    }

    /** Saves the warning settings of one stock. */
    public static Call<String> setUserConfig(String uid, String marketCode, boolean isAttentionPool, String stockCode,
                                             String bundleId, String content, Callback<String> callback) {
        return SelfStockRequests.send(domain(), "setUserConfig", callback, "uid", uid, "key", marketCode,
                "pool", isAttentionPool ? "1" : "0", "scode", stockCode, "bundleid", bundleId, "value", content);
    }
}
