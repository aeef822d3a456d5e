/*
 * Callbacks the cash presenters call on the cash pages; ExchangePresenter uses the loading, cash
 * info, exchange and error ones.
 */
package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;

import java.util.List;

/**
 * The cash pages (balance, exchange, withdraw history) as the cash presenters fill them.
 */
public interface ExchangeView {

    void initHook();

    void showLoading();

    void hideLoading();

    void showCashInfo(CurrentCashInfo currentCashInfo);

    void showExchangeItems(List<ExchangeItem> exchangeItems);

    void onExchangeSuccess();

    void onExchangeFailed(String error);

    void onPayAccountLoaded(GetUserPayAccountResponse account);

    void onCashHistoryLoaded(List<GetCashHistoryItem> historyItems, int totalPage);

    void onHistoryError(int cmd, String message);

    void onMessage(String msg);

    /**
     * code is the server's result code, or the HTTP status when no body came back; message may
     * then be null.
     */
    void onErrorCode(int code, String message);

    void onRequestError(String message);

    /**
     * May receive null when the answer had no body.
     */
    void onDataError(String defaultMessage);
}
