/*
 * Retrofit endpoints whose full address is supplied at call time; encoded = true keeps the slashes
 * in that address from being escaped.
 */
package com.elveza.sdk.home.cardapi;

import com.elveza.sdk.home.bean.card.CardResp;
import com.elveza.sdk.home.bean.special.HKOpenWithoutGoldenStatus;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface HomeCardApi {

  /**
   * The params map becomes the POST body here, while the two GETs below put their map into the
   * query string.
   */
  @POST("{address}")
  Observable<CardResp> postPopupCard(@Path(value = "address", encoded = true) String url,
      @HeaderMap Map<String, Object> headerParams,
      @Body Map<String, Object> params);

  /**
   * Returns the raw response body as text, leaving parsing to the caller.
   */
  @GET("{address}")
  Observable<String> getSpecial(@Path(value = "address", encoded = true) String url,
      @HeaderMap Map<String, Object> headerParams,
      @QueryMap Map<String, Object> params);

  @GET("{address}")
  Observable<HKOpenWithoutGoldenStatus> getHkOpenWithoutGoldenStatus(@Path(value = "address", encoded = true) String url,
      @HeaderMap Map<String, Object> headerParams,
      @QueryMap Map<String, Object> params);
}
