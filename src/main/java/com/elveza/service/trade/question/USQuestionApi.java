/*
 * Declares one Retrofit POST whose whole URL is the caller's unencoded address, with a
 * caller-supplied header map and a map sent as the request body; the Observable sends the request
 * when subscribed.
 */
package com.elveza.service.trade.question;

import com.elveza.service.market.bean.ipo.CommonResp;
import com.elveza.service.trade.bean.USQuestionResp;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface USQuestionApi {
    @POST("{address}")
    Observable<CommonResp<USQuestionResp>> fetchQuestionStatus(@Path(value = "address", encoded = true) String address,
                                                      @HeaderMap Map<String, Object> header,
                                                      @retrofit2.http.Body Map<String, Object> params);
}
