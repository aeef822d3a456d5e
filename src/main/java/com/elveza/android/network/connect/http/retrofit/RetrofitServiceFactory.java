package com.elveza.android.network.connect.http.retrofit;

import com.elveza.android.network.connect.http.client.NetworkConnector;

import retrofit2.Retrofit;

/**
 * Access to the app's Retrofit instance (see {@link NetworkConnector}) under the names some
 * services use: {@code RetrofitServiceFactory.Holder.INSTANCE.create(Api.class)}, or
 * {@code Provider.INSTANCE}.
 */
public final class RetrofitServiceFactory {

    private RetrofitServiceFactory() {
    }

    /** Holds the instance, made when a service first asks for it. */
    public static final class Holder {
        public static final Retrofit INSTANCE = NetworkConnector.getRetrofit();

        private Holder() {
        }
    }

    /** The same instance as {@link Holder#INSTANCE}. */
    public static final class Provider {
        public static final Retrofit INSTANCE = Holder.INSTANCE;

        private Provider() {
        }
    }
}
