package com.elribex.connect.http.client;

import com.elribex.connect.http.connector.HttpConnector;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Controls the shared HTTP client of {@link HttpConnector}.
 */
public final class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops what belongs to the previous session (on logout): cancels running calls, closes
     * pooled connections and empties the response cache.
     */
    public void reset() {
        OkHttpClient client = HttpConnector.getOkHttpClient();
        client.dispatcher().cancelAll();
        client.connectionPool().evictAll();
        Cache cache = client.cache();
        if (cache != null) {
            try {
                cache.evictAll();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
