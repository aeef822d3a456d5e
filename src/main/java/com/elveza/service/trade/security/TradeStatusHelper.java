/*
 * Refreshes a trading account's status from the server and keeps the results where other code can
 * read them: the US trading permission and questionnaire state go to local storage, the CA status
 * goes onto the current user, and the price spreads go into a static list. Each refresh is
 * asynchronous and fire-and-forget, so callers get no completion signal and read the stored values
 * later.
 */
package com.elveza.service.trade.security;

import com.elveza.android.util.AppContextHolder;
import com.elveza.emis.lib.rx.scheduler.RxSchedulers;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api.HkTradeApi;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.CAStatus;
import com.elveza.service.hk.trade.bean.PriceSpread;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.request.HoldingRequest;
import com.elveza.service.hk.trade.request.SummaryRequest;
import com.elveza.service.market.bean.ipo.CommonResp;
import com.elveza.service.trade.bean.USQuestionResp;
import com.elveza.service.trade.question.USQuestionService;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TradeStatusHelper {
    /**
     * Starts empty and is only ever replaced by a non-empty server list, so readers never see
     * null, but they do see stale data until a refresh succeeds.
     */
    private static List<PriceSpread> priceSpreads = new ArrayList();

    /**
     * Runs only while a fund id is set; the request goes on the IO scheduler and the result is
     * applied on the main thread. A trade status of "1" stores the US permission and anything else
     * removes it, while a null questionnaire status leaves the stored one as it was.
     */
    public static void refreshUsQuestionStatus() {
        if (HkTradeAccountManager.getInstance().getCurrentFundId() != null) {
            USQuestionService.getInstance().getQuestionStatus().subscribeOn(RxSchedulers.getIoScheduler()).observeOn(RxSchedulers.getMainScheduler()).subscribe(new Consumer<CommonResp<USQuestionResp>>() {
                @Override
                public void accept(CommonResp<USQuestionResp> commonResp) throws Exception {
                    if ("1".equals(commonResp.getData().getTradeStatus())) {
                        HkTradeLocalManager.saveUSPermissionStatus(AppContextHolder.getContext());
                    } else {
                        HkTradeLocalManager.removeUSPermissionStatus(AppContextHolder.getContext());
                    }
                    String questionnaireStatus = commonResp.getData().getQuestionnaireStatus();
                    if (questionnaireStatus != null) {
                        HkTradeLocalManager.saveUSQuestionStatus(AppContextHolder.getContext(), questionnaireStatus);
                    }
                }
            });
        }
    }

    /**
     * Starts both requests at once; they finish in no set order and share no state.
     */
    public static void refreshTradeInfo() {
        refreshCaStatus();
        refreshPriceSpreads();
    }

    private static void refreshCaStatus() {
        if (HkTradeAccountManager.getInstance().getCurrentFundId() != null) {
            SummaryRequest request = new SummaryRequest();
            HkTradeApi.queryLoanInfo(HkTradeConfigManager.getInstance().getTradeConfigURL(), request.toParams()).enqueue(new Callback<BaseListResponse<CAStatus>>() {
                @Override
                public void onResponse(Call<BaseListResponse<CAStatus>> call, Response<BaseListResponse<CAStatus>> response) {
                    // Only the first record is read; an empty or missing body, like a failure,
                    // keeps the previous CA status.
                    if (response != null && response.body() != null && response.body().Data != null && response.body().Data.size() > 0) {
                        CAStatus caStatus = response.body().Data.get(0);
                        HkTradeAccountManager.getInstance().getUser().setCAStatus(caStatus.CAStatus);
                    }
                }

                @Override
                public void onFailure(Call<BaseListResponse<CAStatus>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Unlike the CA refresh, this runs without checking for a fund id.
     */
    private static void refreshPriceSpreads() {
        HoldingRequest request = new HoldingRequest();
        HkTradeApi.queryHistoryTrades(HkTradeConfigManager.getInstance().getTradeConfigURL(), request.toParams()).enqueue(new Callback<BaseListResponse<PriceSpread>>() {
            @Override
            public void onResponse(Call<BaseListResponse<PriceSpread>> call, Response<BaseListResponse<PriceSpread>> response) {
                if (response != null && response.body() != null && response.body().Data != null && response.body().Data.size() > 0) {
                    TradeStatusHelper.priceSpreads = response.body().Data;
                }
            }

            @Override
            public void onFailure(Call<BaseListResponse<PriceSpread>> call, Throwable t) {
            }
        });
    }

    /**
     * Returns the held list itself, which a later refresh replaces rather than changes.
     */
    public static List<PriceSpread> getPriceSpreads() {
        return priceSpreads;
    }
}
