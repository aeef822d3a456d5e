package com.elveza.account;

import com.elveza.account.event.StockSubscriberIndex;

/**
 * Records the result of binding this app to the signed-in account.
 */
public class AccountStateSubscriber {
    public void onEvent(StockSubscriberIndex event) {
        AccountManager.setAppBound(event.isBound());
    }
}
