package com.elveza.android.stocktable.manager;

import com.elveza.android.util.RefreshManager;

/**
 * The quote pages' handle on the automatic refresh of {@link RefreshManager}: the stock detail
 * page stops it while it takes over the quotes.
 */
public class QuoteRefreshManager {
    private static final QuoteRefreshManager INSTANCE = new QuoteRefreshManager();

    public static QuoteRefreshManager getInstance() {
        return INSTANCE;
    }

    /** Stops the automatic refresh and forgets its listeners. */
    public void stop() {
        RefreshManager.getInstance().stopRefresh();
    }
}
