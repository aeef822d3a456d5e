/*
 * Fetches the reason for a scrapped order asynchronously through HkTradeApi.queryCapitalFlow,
 * using the configured trade URL and the request's parameters, and passes the first item of the
 * response's Data list to an optional callback. The callback is not invoked when the body or list
 * is missing or empty, or when the call fails, so callers must not rely on hearing back.
 */
package com.elveza.service.trade.scrap;

import androidx.annotation.Nullable;

import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api.HkTradeApi;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.ScrapOrderReason;
import com.elveza.service.hk.trade.request.CancelDailyEntrustRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScrapReasonFetcher {

    public interface ScrapReasonCallback {
        void onScrapReasonLoaded(ScrapOrderReason orderReason);
    }

    public static void fetchScrapReason(CancelDailyEntrustRequest request, @Nullable final ScrapReasonCallback callback) {
        Call<BaseListResponse<ScrapOrderReason>> call = HkTradeApi.queryCapitalFlow(
                HkTradeConfigManager.getInstance().getTradeConfigURL(),
                request.toParams());

        call.enqueue(new Callback<BaseListResponse<ScrapOrderReason>>() {
            @Override
            public void onResponse(Call<BaseListResponse<ScrapOrderReason>> call, Response<BaseListResponse<ScrapOrderReason>> response) {
                // Only a non-empty Data list is used, and any items after the first are ignored.
                if (response != null && response.body() != null
                        && response.body().Data != null
                        && response.body().Data.size() > 0) {
                    ScrapOrderReason orderReason = response.body().Data.get(0);
                    if (callback != null) {
                        callback.onScrapReasonLoaded(orderReason);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseListResponse<ScrapOrderReason>> call, Throwable e) {
            }
        });
    }
}
