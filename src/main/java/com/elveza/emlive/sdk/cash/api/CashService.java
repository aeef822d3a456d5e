/*
 * Declares the five cash-server requests: balance, exchange, exchange list, reward options and
 * reward. Each path starts with the {base} placeholder, marked encoded so the slashes and colon of
 * the full address are kept; the absolute address that results then takes the place of the
 * client's own base. The request object is written as the JSON body. All but reward options return
 * a Retrofit Call that the caller runs or enqueues.
 */
package com.elveza.emlive.sdk.cash.api;

import com.elveza.emlive.sdk.cash.model.BaseCashBody;
import com.elveza.emlive.sdk.cash.model.ExchangeBody;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoBody;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.emlive.sdk.social.model.RewardBody;
import com.elveza.emlive.sdk.social.model.RewardMoneyResponse;
import com.elveza.emlive.sdk.social.model.RewardOptionsResponse;
import com.elribex.connect.http.call.HttpCall;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit calls of the cash server; each address starts with the base passed in
 * (CashConfig.baseUrl) and the body goes as JSON.
 */
public interface CashService {

    /**
     * The body names the uid whose balance is wanted; the answer's data holds the tickets still
     * available.
     */
    @POST("{base}/api/Cash/GetCurrentCashInfo")
    Call<GetCurrentCashInfoResponse> getCurrentCashInfo(
            @Path(value = "base", encoded = true) String baseUrl, @Body GetCurrentCashInfoBody body);

    /**
     * The exchange_id comes from an item of getExchangeList, and the guid is the body's sign
     * against booking twice.
     */
    @POST("{base}/api/Cash/Exchange")
    Call<ExchangeResponse> exchange(@Path(value = "base", encoded = true) String baseUrl,
            @Body ExchangeBody body);

    /**
     * Sends only the common fields; the items returned give the ticket and diamond amounts for
     * each exchange_id.
     */
    @POST("{base}/api/Cash/GetExchangeList")
    Call<GetExchangeListResp> getExchangeList(@Path(value = "base", encoded = true) String baseUrl,
            @Body BaseCashBody body);

    /**
     * Returns HttpCall rather than Call, so the Retrofit instance needs a call adapter that
     * produces that type.
     */
    @POST("{base}/api/Cash/GetRewardOptions")
    HttpCall<RewardOptionsResponse> getRewardOptions(
            @Path(value = "base", encoded = true) String baseUrl, @Body BaseCashBody body);

    /**
     * The body and response types come from the social package, though the request goes to the
     * cash server.
     */
    @POST("{base}/api/Cash/Reward")
    Call<RewardMoneyResponse> reward(@Path(value = "base", encoded = true) String baseUrl,
            @Body RewardBody body);
}
