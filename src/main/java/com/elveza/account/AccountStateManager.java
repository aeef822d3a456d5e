package com.elveza.account;

/**
 * Signs the user out of the passport account (see {@link AccountManager#logout()}).
 */
public class AccountStateManager {
    private static final AccountStateManager instance = new AccountStateManager();

    public static AccountStateManager getInstance() {
        return instance;
    }

    public void logout() {
        AccountSync.reset();
        AccountManager.logout();
    }
}
