package com.elveza.account.setup;

import com.elveza.account.AccountEventSubscriber;
import com.elveza.account.AccountManager;
import com.elveza.account.AccountStateSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the account part: loads the stored account and registers the subscribers that keep it
 * current.
 */
public class AccountSetup {
    private static boolean started;

    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        AccountManager.load();
        EventBus.getDefault().register(new AccountEventSubscriber());
        EventBus.getDefault().register(new AccountStateSubscriber());
    }
}
