/*
 * Declares the Retrofit calls for trade points, the cost line and the Hong Kong margin-trading
 * code list. Each takes the whole base address as a path value marked encoded, so its slashes and
 * colon are inserted unescaped in front of the fixed path, and each map entry becomes one query
 * parameter. DealInfoService builds the maps and enqueues the calls.
 */
package com.elveza.android.stockdetail.dealinfo.api;

import com.elveza.android.stockdetail.dealinfo.response.LeverageResponse;
import com.elveza.android.stockdetail.dealinfo.response.PositionCostResponse;
import com.elveza.android.stockdetail.dealinfo.response.TradePointResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface DealInfoApi {

    /**
     * The reply's Data field is cipher text that TradePointResponse decrypts and parses on demand.
     */
    @GET("{baseUrl}/api/User/TradePoint")
    Call<TradePointResponse> getTradePoint(@Path(value = "baseUrl", encoded = true) String url, @QueryMap Map<String, String> params);
    /**
     * Same pattern as getTradePoint; PositionCostResponse decrypts and parses its Data field.
     */
    @GET("{baseUrl}/api/User/CostLine")
    Call<PositionCostResponse> getCostLine(@Path(value = "baseUrl", encoded = true) String url, @QueryMap Map<String, String> params);

    //港股通融资融券
    @GET("{baseUrl}/api/Stock/HKRzrqCodeList")
    Call<LeverageResponse> getHkRzrqCodeList(@Path(value = "baseUrl", encoded = true) String url, @QueryMap Map<String, String> params);
}
