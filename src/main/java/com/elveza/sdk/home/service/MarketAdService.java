package com.elveza.sdk.home.service;

import android.text.TextUtils;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.ResponseEvent;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.MarketAdEvent;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.legacyapi.HomeRequests;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the ads of a page from the market ad service and keeps the last good answer of each
 * page, in memory and in the preferences. Answers are posted as a {@link HomeHttpClient} and a
 * {@link MarketAdEvent}, both with type and code 609 and the page id as the tag.
 * <p>
 * Strategies: {@link #STRATEGY_CACHE_THEN_NETWORK} posts the kept answer at once, then asks the
 * service; {@link #STRATEGY_CACHE_ONLY} only posts the kept answer (offline);
 * {@link #STRATEGY_NETWORK_ONLY} only asks the service (a refresh).
 */
public class MarketAdService {
    public static final int TYPE_MARKET_AD = 609;
    public static final int STRATEGY_CACHE_THEN_NETWORK = 0;
    public static final int STRATEGY_CACHE_ONLY = 1;
    public static final int STRATEGY_NETWORK_ONLY = 2;
    private static final String KEY_CACHE = "market_ad_cache_";

    private static final MarketAdService INSTANCE = new MarketAdService();

    private final Map<String, MarketAdResponse> cache = new ConcurrentHashMap<>();

    private MarketAdService() {
    }

    public static MarketAdService getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the kept answer of the page (null if none) and posts the answers as the strategy
     * says. Does not block.
     */
    public MarketAdResponse getMarketAd(MarketAdRequest request, final String pageId, int strategy) {
        MarketAdResponse cached = getCached(pageId);
        if (strategy != STRATEGY_NETWORK_ONLY && (cached != null || strategy == STRATEGY_CACHE_ONLY)) {
            post(pageId, cached);
        }
        if (strategy == STRATEGY_CACHE_ONLY) {
            return cached;
        }
        final boolean cachePosted = cached != null && strategy == STRATEGY_CACHE_THEN_NETWORK;
        HomeRequests.postMarketAd(request, new EMCallback<MarketAdResponse>() {
            @Override
            public void onSuccess(Call<MarketAdResponse> call, Response<MarketAdResponse> response) {
                MarketAdResponse data = response.body();
                if (data != null && data.isSuccess()) {
                    cache.put(pageId, data);
                    PreferenceUtil.putString(KEY_CACHE + pageId, JsonUtil.toJson(data));
                    post(pageId, data);
                } else if (!cachePosted) {
                    post(pageId, null);
                }
            }

            @Override
            public void onFail(Call<MarketAdResponse> call, Throwable t) {
                if (!cachePosted) {
                    post(pageId, null);
                }
            }
        });
        return cached;
    }

    private MarketAdResponse getCached(String pageId) {
        MarketAdResponse cached = cache.get(pageId);
        if (cached == null) {
            String json = PreferenceUtil.getString(KEY_CACHE + pageId, "");
            if (!TextUtils.isEmpty(json)) {
                cached = JsonUtil.fromJson(json, MarketAdResponse.class);
                if (cached != null) {
                    cache.put(pageId, cached);
                }
            }
        }
        return cached;
    }

    /** A null response is posted as a failure. */
    private static void post(String pageId, MarketAdResponse response) {
        EventBus.getDefault().post(fill(new HomeHttpClient(), pageId, response));
        EventBus.getDefault().post(fill(new MarketAdEvent(), pageId, response));
    }

    private static ResponseEvent fill(ResponseEvent event, String pageId, MarketAdResponse response) {
        event.setType(TYPE_MARKET_AD).setCode(TYPE_MARKET_AD).setTag(pageId);
        if (response != null) {
            event.markSuccess().setData(response);
        }
        return event;
    }
}
