package com.elribex.connect.http.connector.client;

/**
 * Access to the live services under the name some callers use; the services come from
 * {@link com.elribex.connect.http.connector.retrofit.RetrofitClient}.
 */
public final class RetrofitClient {
    public static final RetrofitClient INSTANCE = new RetrofitClient();

    private RetrofitClient() {
    }

    public <T> T create(Class<T> service) {
        return com.elribex.connect.http.connector.retrofit.RetrofitClient.instance.createService(service);
    }
}
