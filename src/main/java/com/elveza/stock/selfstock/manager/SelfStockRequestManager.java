package com.elveza.stock.selfstock.manager;

import com.elveza.account.AccountManager;
import com.elveza.stock.selfstock.api.SelfStockApi;

/**
 * Sends the server requests that place stocks in several self-stock groups at once, at the top
 * or at the bottom of each group, for the logged-in user.
 */
public class SelfStockRequestManager {
    private static final SelfStockRequestManager INSTANCE = new SelfStockRequestManager();

    private SelfStockRequestManager() {
    }

    public static SelfStockRequestManager getInstance() {
        return INSTANCE;
    }

    /** Adds the stocks at the top of the groups {@code groupIds} (comma-separated). */
    public void topStock(String groupIds, String stockCodes) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        SelfStockApi.getInstance().addSelfStocksOnGroupIds(AccountManager.currentUser.getCToken(),
                AccountManager.currentUser.getUToken(), groupIds, stockCodes);
    }

    /** Adds the stocks at the bottom of the groups {@code groupIds} (comma-separated). */
    public void untopStock(String groupIds, String stockCodes) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        SelfStockApi.getInstance().addSelfStocksToBottomOnGroupIds(AccountManager.currentUser.getCToken(),
                AccountManager.currentUser.getUToken(), groupIds, stockCodes);
    }
}
