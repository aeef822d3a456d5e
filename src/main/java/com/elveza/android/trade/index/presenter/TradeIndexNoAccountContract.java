package com.elveza.android.trade.index.presenter;

import com.elveza.android.mvp.MvpView;
import com.elveza.service.market.bean.ipo.NewStocksResp;

/**
 * The trade home for a user without a trade account, and the new-stock data it shows.
 */
public class TradeIndexNoAccountContract {

    public interface NoAccountView extends MvpView {
        void onNewStocksResult(NewStocksResp resp);
    }
}
