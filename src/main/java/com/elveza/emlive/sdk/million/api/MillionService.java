/*
 * Declares the twelve POST endpoints of the quiz game. Each method takes the base address and a
 * map of form fields, and returns an unstarted Retrofit Call typed to the class its body is parsed
 * into. The base goes into the {base} segment with encoded set, so Retrofit does not escape it and
 * its scheme and slashes stay in the address. Nothing is sent until the Call is enqueued or
 * executed.
 */
package com.elveza.emlive.sdk.million.api;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.million.model.MillionAnswerResp;
import com.elveza.emlive.sdk.million.model.MillionConfigResp;
import com.elveza.emlive.sdk.million.model.MillionEnterChannelResp;
import com.elveza.emlive.sdk.million.model.MillionIMAuthResp;
import com.elveza.emlive.sdk.million.model.MillionMoneyResp;
import com.elveza.emlive.sdk.million.model.MillionNextShowResp;
import com.elveza.emlive.sdk.million.model.MillionQuestionResp;
import com.elveza.emlive.sdk.million.model.MillionRankResp;
import com.elveza.emlive.sdk.million.model.MillionUserStateResp;
import com.elveza.emlive.sdk.million.model.MillionWinnersResp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit calls of the quiz game server; each address starts with the base passed in
 * (ApiUrl.baseUrl) and the parameters go as a form.
 */
public interface MillionService {

    /**
     * The answer's data is the prize money as text; MillionServiceImpl sends back_door 0 or 1
     * here.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/Start")
    Call<MillionMoneyResp> start(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * The form carries place_id; data gives the next show's place and channel.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/GetNextShow")
    Call<MillionNextShowResp> getNextShow(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * The form carries place_id and uid, or uid alone, depending on the caller.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/GetUserState")
    Call<MillionUserStateResp> getUserState(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * MillionServiceImpl sends this the same form as the user-state call of the same place.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/GetQuestion")
    Call<MillionQuestionResp> getQuestion(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * The form carries item_id, item_value and answer.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/SubmitAnswer")
    Call<MillionAnswerResp> submitAnswer(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * Only place_id is added to the common fields.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/GetWinners")
    Call<MillionWinnersResp> getWinners(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * The form carries rank_type and count.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/GetRank")
    Call<MillionRankResp> getRank(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * Answered with a bare Response, so only the result is read.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/SendMessage")
    Call<Response> sendMessage(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * Needs only the common parameters.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/GetImAuth")
    Call<MillionIMAuthResp> getImAuth(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * Also needs only the common parameters; node 1 of the answer gives the IM server address.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/GetConfig")
    Call<MillionConfigResp> getConfig(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * The form carries channel_id and place_id, which the caller also keeps for later message and
     * reconnect calls.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/EnterChannel")
    Call<MillionEnterChannelResp> enterChannel(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * Answered with a bare Response, read only for logging.
     */
    @FormUrlEncoded
    @POST("{base}/api/Million/ReconnectIm")
    Call<Response> reconnectIm(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);
}
