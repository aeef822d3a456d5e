/*
 * Callback with one method that reports an on/off result; TradeHelper.checkLogin takes one.
 */
package com.elveza.android.trade.callback;

public interface ToggleListener {
    void onToggle(boolean enabled);
}
