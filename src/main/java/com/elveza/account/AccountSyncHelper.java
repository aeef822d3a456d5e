package com.elveza.account;

import com.elveza.account.callback.AccountResultListener;
import com.elveza.account.event.StockSubscriberIndex;

/**
 * Decides whether a completed login still has to bind this app to the account, and finishes the
 * login with the binding's result.
 */
public class AccountSyncHelper {
    public static boolean isBindingRequired() {
        return AccountManager.isLoggedIn() && !AccountManager.isAppBound();
    }

    /**
     * Reports the binding's result ({@link AccountStateSubscriber} records it); force reports success even when the server
     * refused the binding.
     */
    public static void sync(StockSubscriberIndex result, boolean force, AccountResultListener listener) {
        if (result.isBound() || force) {
            listener.onSucceeded(result.isBound());
        } else {
            listener.onFailed();
        }
    }
}
