package com.elveza.account;

/**
 * Signs the user out of the passport account (see {@link AccountManager#logout()}).
 */
public class AccountHelper {
    private static final AccountHelper instance = new AccountHelper();

    public static AccountHelper getInstance() {
        return instance;
    }

    public void logout() {
        AccountSync.reset();
        AccountManager.logout();
    }
}
