package com.elveza.android.network.connect.http.client;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Access to the app's OkHttp client and Retrofit instance (see {@link NetworkConnector}) under
 * the names some managers use.
 */
public final class HttpClientHolder {

    private HttpClientHolder() {
    }

    public static OkHttpClient get() {
        return NetworkConnector.getClient();
    }

    /** Holds the Retrofit instance, made when a service first asks for it. */
    public static final class RetrofitHolder {
        public static final Retrofit retrofit = NetworkConnector.getRetrofit();

        private RetrofitHolder() {
        }
    }
}
