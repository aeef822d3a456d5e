/*
 * Retrofit declarations for the older home endpoints, each taking a base address as an encoded
 * path value. Every method except postFlow appends a fixed suffix to that address, while postFlow
 * uses it unchanged.
 */
package com.elveza.sdk.home.legacyapi;

import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface LegacyHomeApi {

  /**
   * The explicit Content-Type marks the serialized body as JSON.
   */
  @Headers("Content-Type: application/json")
  @POST("{address}")
  Call<String> postFlow(@Path(value = "address", encoded = true) String url,
      @Body FlowRequestBody flowRequestBody);

  @Headers("Content-Type: application/json")
  @POST("{address}/infoService/v2")
  Call<MarketAdResponse> postMarketAd(@Path(value = "address", encoded = true) String url,
      @Body MarketAdRequest reqBody);

  @GET("{address}/messagecenter/servicemessagelist")
  Call<ServiceMessageReply> getServiceMessages(@Path(value = "address", encoded = true) String url,
      @QueryMap Map<String, Object> header);

  /**
   * FormUrlEncoded sends each FieldMap entry as a form field in the POST body; Retrofit rejects a
   * FieldMap holding null values.
   */
  @FormUrlEncoded
  @POST("{address}/integralSystem/Signing")
  Call<SignedReply> signIn(@Path(value = "address", encoded = true) String url,
      @FieldMap Map<String, Object> header);

  @FormUrlEncoded
  @POST("{address}/integralSystem/GetSignInfo")
  Call<SignedReply> getSignInfo(@Path(value = "address", encoded = true) String url,
      @FieldMap Map<String, Object> header);
}
