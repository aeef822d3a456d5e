/*
 * Keeps an in-memory table of leverage entries keyed by stock code, along with the version of the
 * data it came from. The single instance is created eagerly, and its constructor seeds the table
 * from the local cache database. refresh later fetches from the configured URL on a background
 * thread and hands the parsed reply to the same applyResponse merge, which also writes the cache
 * when anything changed. Callers read through getMargin and getVersion2, and the concurrent map
 * lets lookups run while a merge is in progress.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.connect.http.client.HttpClientHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.HKQuotaConfig;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class HKMarginTradeTargetManager {

    public static HKMarginTradeTargetManager getInstance() {
        return instance;
    }

    private static final HKMarginTradeTargetManager instance = new HKMarginTradeTargetManager();

    private String version;
    private final Map<String, Margin> marginsByCode;

    private HKMarginTradeTargetManager() {
        marginsByCode = new ConcurrentHashMap<>();
        // Restores the last saved reply; passing false avoids writing the same data straight back
        // to the cache. If nothing is cached, bodyData is null and the table starts empty.
        MarginTradeResp bodyData = CacheDatabase.with("hk_margin_trade_target").get(MarginTradeResp.class);
        applyResponse(bodyData, false);
    }

    /**
     * Null until a reply carrying a non-empty version has been applied, either from the cache or
     * from refresh.
     */
    public String getVersion2() {
        return version;
    }

    public Margin getMargin(String code) {
        // Empty or null codes return null without touching the map, since ConcurrentHashMap
        // rejects a null key.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        return marginsByCode.get(code);
    }

    /**
     * synchronized so a cache restore and a network reply cannot interleave their version and map
     * updates. A blank version never replaces the current one, and a null or empty margin list
     * leaves the existing table as it is.
     */
    private synchronized void applyResponse(MarginTradeResp bodyData, boolean saveCache) {
        if (bodyData == null) {
            return;
        }
        boolean changed = false;
        String version2 = bodyData.getVersion();
        if (!TextUtils.isEmpty(version2) && !version2.equals(version)) {
            version = version2;
            changed = true;
        }
        List<Margin> margins = bodyData.getMargins();
        if (margins != null && !margins.isEmpty()) {
            Map<String, Margin> fresh = new HashMap<>();
            for (Margin margin : margins) {
                // Skips null entries and entries whose getCode is empty; when a code appears
                // twice, the later entry in the list wins.
                if (margin == null || TextUtils.isEmpty(margin.getCode())) {
                    continue;
                }
                fresh.put(margin.getCode(), margin);
            }
            // New entries are added before stale ones are removed, so concurrent readers never see
            // a briefly empty table. Example: current keys {A, B}, fresh {B, C}; putAll gives {A,
            // B, C}, then retainAll leaves {B, C}.
            marginsByCode.putAll(fresh);
            marginsByCode.keySet().retainAll(fresh.keySet());
            changed = true;
        }

        // The whole reply object is stored, so the constructor can rebuild both the version and
        // the table from it on the next start.
        if (saveCache && changed) {
            CacheDatabase.with("hk_margin_trade_target").put(bodyData);
        }
    }

    public void refresh() {
        // Does nothing while the remote switch is off; the cached table stays in use.
        if (!HKQuotaConfig.hkMarginTradeOn.get()) {
            return;
        }
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = HKQuotaConfig.hkMarginTradeTargetUrl.get();

                    HKMarginTradeTargetManager hkMarginTradeTargetManager = HKMarginTradeTargetManager.getInstance();
                    String version2 = hkMarginTradeTargetManager.getVersion2();
                    // The known version is sent as a query parameter; with no version, the plain
                    // URL is requested.
                    if (!TextUtils.isEmpty(version2)) {
                        url = url + "?version=" + version2;
                    }
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = HttpClientHolder.get().newCall(request).execute();
                    // Reads the whole body as text; a network error or a missing body throws into
                    // the catch below and leaves the state unchanged.
                    String body = response.body().string();
                    Logger.info("HKMarginTradeTargetManager", "getMarginTradeTarget respCode=" + response.code() + " body=" + body);
                    MarginTradeResp resp = JsonUtil.fromJson(body, MarginTradeResp.class);
                    // Only a parsed reply with Status 1 is merged, and it is written to the cache
                    // only if it changed something.
                    if (resp != null && resp.isSuccess()) {
                        HKMarginTradeTargetManager hkMarginTradeTargetManager1 = HKMarginTradeTargetManager.getInstance();
                        hkMarginTradeTargetManager1.applyResponse(resp, true);
                    } else {
                        Logger.error("HKMarginTradeTargetManager", "Failed getMarginTradeTarget,respObj is null or status is not success");
                    }
                } catch (Exception e) {
                    Logger.logException("HKMarginTradeTargetManager", "Failed getMarginTradeTarget", e);
                }
            }
        });
    }


    private static class MarginTradeResp implements Serializable {
        @SerializedName("Status")
        private int status;

        @SerializedName("Version")
        private String version;

        @SerializedName("Data")
        private List<Margin> margins;

        private boolean isSuccess() {
            // Status 1 is the only value treated as success.
            return status == 1;
        }

        public String getVersion() {
            return version;
        }

        public List<Margin> getMargins() {
            return margins;
        }
    }

    public static class Margin implements Serializable {
        @SerializedName("Code")
        private String code;
        @SerializedName("Lever")
        private float lever;

        public String getCode() {
            // Falls back to PriceFormatter.PLACEHOLDER when the code is empty, so callers never
            // get null here.
            if (TextUtils.isEmpty(code)) {
                return PriceFormatter.PLACEHOLDER;
            }
            return code;
        }

        public String getLever() {
            // Formats the float with String.valueOf, so 0.5f becomes "0.5" and 2f becomes "2.0".
            return String.valueOf(lever);
        }
    }


}
