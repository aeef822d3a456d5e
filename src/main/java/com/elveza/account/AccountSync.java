package com.elveza.account;

import com.elveza.account.callback.AccountResultCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.event.StockSubscriberIndex;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.model.SelfStockEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Renews the signed-in session at the passport (auto login by CToken) when the app comes back:
 * the renewed user replaces the stored one; a refused session signs the user out.
 */
public class AccountSync {
    private static final String TAG = "AccountSync";
    private static final AccountSync instance = new AccountSync();
    private int requestId = -1;

    public static AccountSync getInstance() {
        return instance;
    }

    /**
     * Drops a renewal in progress, on logout.
     */
    public static void reset() {
        instance.stop();
    }

    public synchronized void syncAccount() {
        if (!AccountManager.isLoggedIn() || requestId != -1) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestId = AccountLoginApi.getInstance().autoLoginByCToken(AccountManager.currentUser.getCToken(),
                AccountManager.currentUser.getUToken(), AccountManager.currentUser.getPI()).requestId;
    }

    private synchronized void stop() {
        requestId = -1;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(AccountEvent event) {
        synchronized (this) {
            if (event.getRequestId() != requestId) {
                return;
            }
            stop();
        }
        AccountEventHandler.handle(event, new AccountResultCallback() {
            @Override
            public void success() {
                Logger.info(TAG, "login: session renewed uid=" + AccountManager.currentUser.getUID());
            }

            @Override
            public void fail(String message, String code) {
                Logger.info(TAG, "login: session refused code=" + code + " uid=" + AccountManager.currentUser.getUID());
                AccountManager.logout();
                AccountManager.setLoggedIn(false);
            }

            @Override
            public void dealNetworkError() {
                Logger.info(TAG, "login: session not renewed, network error");
            }
        });
    }

    /**
     * Self-stock results are not part of the renewal; they are only logged.
     */
    @Subscribe
    public void onEvent(SelfStockEvent event) {
        Logger.debug(TAG, "self stock event during session renewal, request " + event.getRequestId());
    }

    /**
     * A binding result ends nothing here; the renewal waits for its own reply.
     */
    @Subscribe
    public void onEvent(StockSubscriberIndex event) {
        Logger.debug(TAG, "bind result during session renewal: " + event.isBound());
    }
}
