/*
 * Issues the deal-info requests: it builds each query map, encrypts the fund id with
 * DealInfoCipher, and enqueues the Retrofit call so the reply reaches the caller's callback
 * asynchronously. All calls share one DealInfoApi instance created lazily. Trade points and the
 * cost line go to DealInfoConfig.dataUrl, while the Hong Kong margin list goes to dataUrlHK.
 * getMarketFlag derives the one-letter market value that callers pass in.
 */
package com.elveza.android.stockdetail.dealinfo.service;

import com.elveza.android.network.connect.http.client.ServiceFactory;
import com.elveza.android.stockdetail.dealinfo.DealInfoCipher;
import com.elveza.android.stockdetail.dealinfo.api.DealInfoApi;
import com.elveza.android.stockdetail.dealinfo.response.LeverageResponse;
import com.elveza.android.stockdetail.dealinfo.response.PositionCostResponse;
import com.elveza.android.stockdetail.dealinfo.response.TradePointResponse;
import com.elveza.android.util.log.Logger;
import com.elveza.config.DealInfoConfig;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class DealInfoService {

    private static DealInfoApi api;
    /**
     * Synchronized so that two threads asking at once cannot both see null and each create an API
     * instance.
     */
    private static synchronized DealInfoApi getApi() {
        if (api == null) {
            api = ServiceFactory.Holder.INSTANCE.create(DealInfoApi.class);
        }
        return api;
    }

    /**
     * Only the fund id is encrypted; the code, market, dates and the two flags go out as plain
     * query values.
     */
    public static void queryTradePoint(String code, String fundId, String market, String Hhbs, String Yjxx,
                                       String startDate, String endDate, Callback<TradePointResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("fundId", DealInfoCipher.encrypt(fundId));
        params.put("start", startDate);
        params.put("end", endDate);
        params.put("market", market);
        params.put("Hhbs", Hhbs);
        params.put("Yjxx", Yjxx);
        getApi().getTradePoint(DealInfoConfig.dataUrl.get(), params).enqueue(callback);
        // Logs after enqueueing; the logged map holds the encrypted fund id, not the raw one.
        Logger.log("DealInfoService", "getTradePointResp params:" + params.toString());
    }

    /**
     * Same as queryTradePoint but with no start and end dates.
     */
    public static void queryCostLine(String code, String fundId, String market, String Hhbs, String Yjxx, Callback<PositionCostResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("fundId", DealInfoCipher.encrypt(fundId));
        params.put("market", market);
        params.put("Hhbs", Hhbs);
        params.put("Yjxx", Yjxx);
        getApi().getCostLine(DealInfoConfig.dataUrl.get(), params).enqueue(callback);
        Logger.log("DealInfoService", "getCostLineResp params:" + params.toString());
    }

    /**
     * Checks in a fixed order, so a Hong Kong stock gives "K" and a US stock gives "P" whatever
     * the flags. Otherwise isKLine gives "t", then showVolume gives "v", and with neither set the
     * result is null, as it is for a null stock.
     */
    public static String getMarketFlag(Stock stock, boolean isKLine, boolean showVolume) {
        if (stock == null) {
            return null;
        }
        String market = null;
        if (stock.isGangGu()) {
            market = "K";
        } else if (stock.isUSA()) {
            market = "P";
        } else if (isKLine) {
            market = "t";
        } else if (showVolume) {
            market = "v";
        }
        return market;
    }

    /**
     * The keys differ from the other queries ("fundid" and "Market"), and the Call is returned so
     * the caller can cancel it.
     */
    public static Call<LeverageResponse> queryHkRzrqCodeList(String code, String fundId, String market, Callback<LeverageResponse> callback){
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("fundid", DealInfoCipher.encrypt(fundId));
        params.put("Market", market);
        Call<LeverageResponse> call = getApi().getHkRzrqCodeList(DealInfoConfig.dataUrlHK.get(), params);
        call.enqueue(callback);
        return call;
    }
}
