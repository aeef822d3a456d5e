/*
 * Callback with two outcomes, confirm or dismiss, which TradeHelper's login methods take.
 */
package com.elveza.android.trade.callback;

public interface ActionCallback {

    void onConfirm();

    void onDismiss();
}
