/*
 * Declares the Retrofit endpoints used by HomeApiClient; both send a GET to a caller-given path,
 * inserted unescaped because the path parameter is marked encoded.
 */
package com.elveza.home.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

interface HomeApi {
    @GET("{address}")
    Observable<String> fetchAddress(@Path(value = "address", encoded = true) String address);

    @GET("{address}")
    Call<String> fetchAddressWithParams(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);
}
