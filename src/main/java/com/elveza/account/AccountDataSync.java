package com.elveza.account;

/**
 * Refreshes the signed-in account from the passport when a page asks for it.
 */
public class AccountDataSync {
    private static final AccountDataSync instance = new AccountDataSync();

    public static AccountDataSync getInstance() {
        return instance;
    }

    public void sync() {
        AccountSync.getInstance().syncAccount();
    }
}
