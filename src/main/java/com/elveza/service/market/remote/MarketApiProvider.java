package com.elveza.service.market.remote;

import com.elveza.android.network.connect.http.retrofit.RetrofitManager;
import com.elveza.android.util.AppInfo;
import com.elveza.config.FundConfig;
import com.elveza.config.HKIPOConfig;
import com.elveza.config.SearchConfig;
import com.elveza.service.market.bean.fund.Tty7Resp;
import com.elveza.service.market.bean.hotstock.HotSrockReq;
import com.elveza.service.market.bean.hotstock.HotStockResp;
import com.elveza.service.market.bean.ipo.CommonResp;
import com.elveza.service.market.bean.ipo.NewStocksResp;

import java.util.UUID;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The market data calls of the market repository: hot stocks, HK new listings and the fund tty7
 * data, each at the address its config names when the call is made.
 */
public final class MarketApiProvider {

    /** The Retrofit declarations; the full address of each call is passed in. */
    public interface Api {
        @POST
        Observable<HotStockResp> getHotStocks(@Url String url, @Body HotSrockReq request);

        @GET
        Observable<CommonResp<NewStocksResp>> getNewStocks(@Url String url);

        @GET
        Observable<Tty7Resp> getTty7Data(@Url String url);
    }

    /** The calls as the repository makes them. */
    public static final class MarketService {
        private final Api api;

        MarketService(Api api) {
            this.api = api;
        }

        public Observable<HotStockResp> getHotStocks() {
            HotSrockReq request = new HotSrockReq();
            request.setClient("android");
            request.setClientType("android");
            request.setClientVersion(AppInfo.getVersionName());
            request.setRandomCode(UUID.randomUUID().toString());
            request.setTimestamp(System.currentTimeMillis());
            request.setArgs(new HotSrockReq.Args());
            return api.getHotStocks(SearchConfig.sHotStockUrl.get(), request);
        }

        public Observable<CommonResp<NewStocksResp>> getNewStocks() {
            return api.getNewStocks(HKIPOConfig.getNewStocksUrl());
        }

        public Observable<Tty7Resp> getTty7Data() {
            return api.getTty7Data(FundConfig.getTty7Url());
        }
    }

    private static MarketService service;

    private MarketApiProvider() {
    }

    public static synchronized MarketService getService() {
        if (service == null) {
            service = new MarketService(RetrofitManager.Holder.INSTANCE.create(Api.class));
        }
        return service;
    }
}
