package com.elveza.stock.selfstock.request;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit service for the stock-table updates: a GET to a full address with the app's common
 * parameters and the request's own, the reply read as text.
 */
public interface AddressGetApi {

    /** The stock names of another language, page by page from an increment id. */
    @GET
    Call<String> getByAddress(@Url String url, @QueryMap Map<String, String> commonParams,
                              @QueryMap Map<String, Object> params);

    /** The latest increment ids of the stock tables. */
    @GET
    Call<String> requestIncrementId(@Url String url, @QueryMap Map<String, String> commonParams,
                                    @QueryMap Map<String, Object> params);
}
