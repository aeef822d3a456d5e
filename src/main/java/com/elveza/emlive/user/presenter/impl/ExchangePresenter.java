/*
 * Drives the exchange page. load shows loading and starts two independent requests, the signed-in
 * user's cash info and the exchange list, and exchange sends one exchange order. Every callback
 * reads the shared view field and returns early once release has cleared it, since requests are
 * not cancelled. Only the exchange list answer hides loading, so the spinner can go before or
 * after the cash info lands.
 */
package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.api.CashApi;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.emlive.user.view.ExchangeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the ticket balance and the exchange options, and exchanges tickets for diamonds, through
 * the live SDK's cash API. Answers that arrive after release are dropped.
 */
public class ExchangePresenter {

    private ExchangeView view;

    public ExchangePresenter(ExchangeView view) {
        this.view = view;
    }

    /**
     * Lets the view run its setup; does nothing after release.
     */
    public void init() {
        if (view != null) {
            view.initHook();
        }
    }

    /** Loads the balance of the signed-in user and the exchange options. */
    public void load() {
        if (view == null) {
            return;
        }
        view.showLoading();
        // Without a signed-in account no cash info is requested; the exchange list still loads.
        if (AccountManager.getAccount() != null) {
            CashApi.getCurrentCashInfo(AccountManager.getAccount().getUid())
                    .enqueue(new Callback<GetCurrentCashInfoResponse>() {
                        @Override
                        public void onResponse(Call<GetCurrentCashInfoResponse> call,
                                Response<GetCurrentCashInfoResponse> response) {
                            GetCurrentCashInfoResponse body = response.body();
                            if (view == null) {
                                return;
                            }
                            if (body != null && body.success() && body.getData() != null) {
                                view.showCashInfo(body.getData());
                            } else {
                                // A missing body reports the HTTP status with no message, e.g. 500
                                // and null; a refused answer reports the server's result code and
                                // message.
                                view.onErrorCode(body == null ? response.code() : body.getResult(),
                                        body == null ? null : body.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Call<GetCurrentCashInfoResponse> call, Throwable t) {
                            if (view != null) {
                                view.onRequestError(t.getMessage());
                            }
                        }
                    });
        }
        CashApi.getExchangeList().enqueue(new Callback<GetExchangeListResp>() {
            @Override
            public void onResponse(Call<GetExchangeListResp> call, Response<GetExchangeListResp> response) {
                GetExchangeListResp body = response.body();
                if (view == null) {
                    return;
                }
                // Loading is hidden here whatever the outcome, because this request always runs
                // while the cash info one may not.
                view.hideLoading();
                if (body != null && body.success() && body.getData() != null) {
                    view.showExchangeItems(body.getData());
                } else {
                    view.onDataError(body == null ? null : body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<GetExchangeListResp> call, Throwable t) {
                if (view != null) {
                    view.hideLoading();
                    view.onRequestError(t.getMessage());
                }
            }
        });
    }

    /**
     * exchangeNum and guid pass to the cash API unchanged; the outcome goes to onExchangeSuccess
     * or onExchangeFailed, with the HTTP status as text when the body is missing, e.g. "502".
     */
    public void exchange(String exchangeId, int exchangeNum, String guid) {
        CashApi.exchange(exchangeId, exchangeNum, guid).enqueue(new Callback<ExchangeResponse>() {
            @Override
            public void onResponse(Call<ExchangeResponse> call, Response<ExchangeResponse> response) {
                ExchangeResponse body = response.body();
                if (view == null) {
                    return;
                }
                // A body counts as success only through its own success flag; the HTTP status is
                // not checked separately.
                if (body != null && body.success()) {
                    view.onExchangeSuccess();
                } else {
                    view.onExchangeFailed(body == null ? String.valueOf(response.code()) : body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ExchangeResponse> call, Throwable t) {
                if (view != null) {
                    view.onExchangeFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Only detaches the view; calls in flight still complete and their callbacks then do nothing.
     */
    public void release() {
        view = null;
    }
}
