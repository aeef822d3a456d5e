package com.elveza.android.network.connect.http.client;

import retrofit2.Retrofit;

/**
 * Access to the app's Retrofit instance (see {@link NetworkConnector}) under the name some
 * services use: {@code ServiceFactory.Holder.INSTANCE.create(Api.class)}.
 */
public final class ServiceFactory {

    private ServiceFactory() {
    }

    /** Holds the instance, made when a service first asks for it. */
    public static final class Holder {
        public static final Retrofit INSTANCE = NetworkConnector.getRetrofit();

        private Holder() {
        }
    }
}
