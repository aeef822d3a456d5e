/*
 * Callbacks that bracket a refresh with start and end and report stock selection, entrust results,
 * quote updates and clearing.
 */
package com.elveza.android.common.view;

public interface OrderResultListener {
    void onRefreshStart();
    void onStockSelected(String stockCode);
    void onEntrustResult(String entrustNo, String errorMsg);
    void onQuoteUpdated(String quoteData);
    void onDataCleared();
    void onRefreshEnd();
}
