/*
 * Declares the two Retrofit GET calls of the live page, channels and banners, each returning a
 * Call that the caller runs.
 */
package com.elveza.service.live.network;

import com.elveza.service.live.bean.BannersResponse;
import com.elveza.service.live.bean.ChannelsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The live service. The address is the configured base, without a trailing "/".
 */
public interface LiveApi {

    /**
     * encoded = true keeps the slashes and colon of the address unescaped, and each params entry
     * becomes a query parameter.
     */
    @GET("{address}/api/channels")
    Call<ChannelsResponse> getChannels(@Path(value = "address", encoded = true) String address,
                                       @QueryMap Map<String, Object> params);

    @GET("{address}/api/banners")
    Call<BannersResponse> getBanners(@Path(value = "address", encoded = true) String address,
                                     @QueryMap Map<String, Object> params);
}
