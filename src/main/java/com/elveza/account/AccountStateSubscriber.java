package com.elveza.account;

import com.elveza.account.event.StockSubscriberIndex;

import org.greenrobot.eventbus.Subscribe;

/**
 * Records the result of binding this app to the signed-in account.
 */
public class AccountStateSubscriber {
    @Subscribe
    public void onEvent(StockSubscriberIndex event) {
        AccountManager.setAppBound(event.isBound());
    }
}
