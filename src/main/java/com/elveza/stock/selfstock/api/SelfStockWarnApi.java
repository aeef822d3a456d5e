/*
 * Wraps three user-config network calls and reports each outcome as an OperationResult posted on
 * the default EventBus, not as a return value. The three calls fetch all warn settings for a uid,
 * fetch one by uid and market code, and write one. Each method builds a ConnectRequest, attaches
 * the Call that UserConfigRequests returns for an anonymous EMCallback, and returns the request at
 * once. Subscribers must be registered before the call completes. Codes 900, 901 and 902 tell them
 * which call a result belongs to, and a failure posts -1 together with that code.
 */
package com.elveza.stock.selfstock.api;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.model.OperationResult;
import com.elveza.stock.selfstock.request.UserConfigRequests;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 设置自选股预警的api
 */
public class SelfStockWarnApi {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile SelfStockWarnApi instance;


    private SelfStockWarnApi() {}

    public static SelfStockWarnApi getInstance() {
        if (instance == null) {
            synchronized (SelfStockWarnApi.class) {
                // Second check inside the lock stops two threads that both passed the outer check
                // from each creating an instance.
                if (instance == null) {
                    instance = new SelfStockWarnApi();
                }
            }
        }
        return instance;
    }

    /**
     * 根据uid请求详细的预警信息
     */
    public ConnectRequest getStocksConfig(final String uid) {
        final ConnectRequest request = new ConnectRequest();

        request.setCall(UserConfigRequests.getUserConfig(uid, new EMCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger.log("SelfStockWarnApi", "self stock warn: getStocksConfig content:" + content);

                // Success carries code 900, the requested uid and the raw response body, with no
                // request id, so subscribers cannot tell two overlapping fetches apart.
                EventBus.getDefault().post(new OperationResult(900, uid, content));

            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                // The error code is computed only for the log line; the posted failure result does
                // not include it.
                String errorCode = String.valueOf(getErrorCode(t));
                Logger.log("SelfStockWarnApi", "self stock warn:getStocksConfig network errorCode:" + errorCode);
                EventBus.getDefault().post(new OperationResult(-1, 900));

            }
        }));

        return request;
    }


    /**
     * 根据uid,code请求详细的预警信息
     */
    public ConnectRequest getStockConfig(final String uid, final String marketCode) {
        final ConnectRequest request = new ConnectRequest();

        request.setCall(UserConfigRequests.getUserConfigByKey(uid, marketCode, new EMCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger.log("SelfStockWarnApi", "self stock warn: getStockConfig marketCode:" + marketCode + " content:" + content);

                // Only this call passes the requestId of the ConnectRequest captured from the
                // enclosing method, so a subscriber can match the result to the request it was
                // given; marketCode tells which stock it is for.
                EventBus.getDefault().post(new OperationResult(request.requestId, 901, marketCode, content));

            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                String errorCode = String.valueOf(getErrorCode(t));
                Logger.log("SelfStockWarnApi", "self stock warn:getStockConfig network errorCode:" + errorCode);
                // The failure result also keeps requestId, so a caller waiting on one specific
                // request still hears about the error.
                EventBus.getDefault().post(new OperationResult(request.requestId, -1, 901));

            }
        }));

        return request;
    }


    /**
     * 修改某value的预警信息
     */
    public ConnectRequest setStockConfig(String uid, String marketCode, boolean isAttentionPool, String stockCode, String localBundleId, String content) {
        final ConnectRequest request = new ConnectRequest();

        request.setCall(UserConfigRequests.setUserConfig(uid, marketCode, isAttentionPool, stockCode, localBundleId, content, new EMCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger.log("SelfStockWarnApi", "self stock warn action: setStockConfig content:" + content);
                // The slot the other calls use for uid or marketCode is null here, so a write
                // result does not say which stock it was for.
                EventBus.getDefault().post(new OperationResult(902, null, content));

            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                String errorCode = String.valueOf(getErrorCode(t));
                Logger.log("SelfStockWarnApi", "self stock warn action:setStockConfig network errorCode:" + errorCode);
                EventBus.getDefault().post(new OperationResult(-1, 902));

            }
        }));

        return request;
    }
}
