/*
 * Requests the new-stock list from the market repository on the IO scheduler and hands the result
 * to the view on the main scheduler. The presenter keeps only one subscription, in disposable.
 * Each new request disposes the previous one first, and onDestroy disposes the last one, so a late
 * result is not delivered. A failure is only logged, and the view keeps whatever it already shows.
 */
package com.elveza.android.trade.index.presenter;

import com.elveza.android.mvp.BasePresenter;
import com.elveza.android.util.log.Logger;
import com.elveza.emis.lib.rx.scheduler.RxDisposables;
import com.elveza.emis.lib.rx.scheduler.RxSchedulers;
import com.elveza.service.market.MarketRepository;
import com.elveza.service.market.bean.ipo.CommonResp;
import com.elveza.service.market.bean.ipo.NewStocksResp;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Loads the new stocks for the trade home without an account and hands them to its view; a failed
 * request leaves the view as it is.
 */
public class TradeIndexNoAccountPresenter extends BasePresenter<TradeIndexNoAccountContract.NoAccountView> {
    private static final String TAG = "TradeIndexNoAccountPresenter";
    private Disposable disposable;

    public TradeIndexNoAccountPresenter(TradeIndexNoAccountContract.NoAccountView view) {
        super(view);
    }

    public void requestNewStocks() {
        // Drops a request still in flight, so only the latest request can reach the view.
        RxDisposables.dispose(disposable);
        disposable = MarketRepository.getInstance().fetchNewStocks()
                .subscribeOn(RxSchedulers.getIoScheduler())
                .observeOn(RxSchedulers.getMainScheduler())
                .subscribe(new Consumer<CommonResp<NewStocksResp>>() {
                    @Override
                    public void accept(CommonResp<NewStocksResp> response) {
                        // A response without data, or one that arrives when there is no view, is
                        // ignored, and the view's content stays as it was.
                        if (view != null && response != null && response.getData() != null) {
                            view.onNewStocksResult(response.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "new stocks request failed: " + throwable);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels a pending request so that its callbacks do not run after the presenter is
        // destroyed.
        RxDisposables.dispose(disposable);
    }
}
