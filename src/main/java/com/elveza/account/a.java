package com.elveza.account;

import com.elveza.android.sdk.net.socket.PermissionManager2;

/**
 * The signed-in account as the market-data permission manager reads it; that manager loads this
 * class by its name.
 */
public class a implements PermissionManager2.AccountHelper {
    @Override
    public String getUserId() {
        return AccountManager.currentUser.getUID();
    }

    @Override
    public String getAccountName() {
        return AccountManager.currentUser.getUserName();
    }

    @Override
    public boolean isLoggedIn() {
        return AccountManager.isLoggedIn();
    }

    @Override
    public String getSessionToken() {
        return AccountManager.currentUser.getCToken();
    }
}
