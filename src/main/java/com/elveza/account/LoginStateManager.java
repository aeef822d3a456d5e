package com.elveza.account;

/**
 * Signs the user out of the passport account (see {@link AccountManager#logout()}).
 */
public class LoginStateManager {
    private static final LoginStateManager instance = new LoginStateManager();

    public static LoginStateManager getInstance() {
        return instance;
    }

    public void logout() {
        AccountSync.reset();
        AccountManager.logout();
    }
}
