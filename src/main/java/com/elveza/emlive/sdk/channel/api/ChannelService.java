/*
 * Declares five channel-server requests sent as form posts: detail, info, type update, lookup by
 * type and records. The caller builds the params map, and each entry becomes one form field
 * through @FieldMap, so a null key or value makes Retrofit reject the call. The {base} placeholder
 * is encoded, so the full address passed in stays intact. Four of the requests decode into
 * ChannelResponse or RecordResponse, both carrying a RecordEntity. The type update gets only a
 * plain Response.
 */
package com.elveza.emlive.sdk.channel.api;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.RecordResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit calls of the channel server; each address starts with the base passed in
 * (ApiUrl.channelBaseUrl) and the parameters go as a form.
 */
public interface ChannelService {

    /**
     * Same params form as getChannelInfo, but for the detail endpoint.
     */
    @FormUrlEncoded
    @POST("{base}/api/Channel/GetChannelDetail")
    Call<ChannelResponse> getChannelDetail(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{base}/api/Channel/GetChannelInfo")
    Call<ChannelResponse> getChannelInfo(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * Only the result and message come back, so the caller has to reload the channel to see the
     * new type.
     */
    @FormUrlEncoded
    @POST("{base}/api/Channel/UpdateChannelType")
    Call<Response> updateChannelType(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * Like the detail requests, the answer holds a single record in its data.
     */
    @FormUrlEncoded
    @POST("{base}/api/Channel/GetChannelByType")
    Call<ChannelResponse> getChannelByType(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * This is the only request whose answer is typed as RecordResponse.
     */
    @FormUrlEncoded
    @POST("{base}/api/Channel/GetChannelRecords")
    Call<RecordResponse> getChannelRecords(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);
}
