package com.elveza.android.network.connect.http.client;

import okhttp3.OkHttpClient;

/**
 * Access to the app's OkHttp client (see {@link NetworkConnector}) under the name some callers
 * use.
 */
public final class HttpClientProvider {

    private HttpClientProvider() {
    }

    public static OkHttpClient get() {
        return NetworkConnector.getClient();
    }
}
