/*
 * Wraps a lazily created HomeApi in static helpers: one returns an Observable for a plain GET, the
 * other runs a GET with query parameters and hands the result to a callback.
 */
package com.elveza.home.api;

import com.elveza.android.network.connect.BaseApiClient;
import com.elveza.android.network.connect.http.client.RetrofitClient;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeApiClient extends BaseApiClient {

    private static HomeApi api;

    /**
     * Creates the Retrofit proxy on the first call and reuses it on every later call.
     */
    private static HomeApi getApi() {
        if (api == null) {
            api = RetrofitClient.Holder.INSTANCE.create(HomeApi.class);
        }
        return api;
    }

    /**
     * execute() blocks the calling thread, so the callback has already run when this returns; an
     * IOException goes to onFailure instead.
     */
    public static Call<String> requestWithCallback(String url, Callback<String> callback, Map<String, Object> params) {
        Call<String> call = getApi().fetchAddressWithParams(url, params);
        try {
            Response<String> response = call.execute();
            callback.onResponse(call, response);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(call, e);
        }
        return call;
    }

    public static Observable<String> fetchObservable(String url) {
        return getApi().fetchAddress(url);
    }
}
