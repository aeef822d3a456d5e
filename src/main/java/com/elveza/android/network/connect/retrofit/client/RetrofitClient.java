package com.elveza.android.network.connect.retrofit.client;

import com.elveza.android.network.connect.http.client.NetworkConnector;

import retrofit2.Retrofit;

/**
 * Access to the app's Retrofit instance (see {@link NetworkConnector}) under the name some
 * services use: {@code RetrofitClient.Holder.INSTANCE.create(Api.class)}.
 */
public final class RetrofitClient {

    private RetrofitClient() {
    }

    /** Holds the instance, made when a service first asks for it. */
    public static final class Holder {
        public static final Retrofit INSTANCE = NetworkConnector.getRetrofit();

        private Holder() {
        }
    }
}
