package com.elveza.android.network.connect.okhttp.client;

import com.elveza.android.network.connect.http.client.NetworkConnector;

import okhttp3.OkHttpClient;

/**
 * Access to the app's OkHttp client (see {@link NetworkConnector}) under the name some callers
 * use.
 */
public final class HttpClientProvider {

    private HttpClientProvider() {
    }

    public static OkHttpClient getClient() {
        return NetworkConnector.getClient();
    }
}
