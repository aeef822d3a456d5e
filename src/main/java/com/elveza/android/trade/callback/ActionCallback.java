package com.elveza.android.trade.callback;

/**
 * Callback that TradeHelper's login, relogin and try variants report to: confirmed (a success)
 * or dismissed (a failure). An implementation overrides the pair it needs.
 */
public interface ActionCallback {

    default void onSuccess() {
    }

    default void onFailure() {
    }

    default void onConfirm() {
        onSuccess();
    }

    default void onDismiss() {
        onFailure();
    }
}
