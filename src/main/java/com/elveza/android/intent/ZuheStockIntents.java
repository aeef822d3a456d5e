package com.elveza.android.intent;

import android.content.Intent;

/**
 * The portfolio intents of the "me" page and the portfolio detail (see
 * {@link com.elveza.android.intents.ZuheStockIntents}).
 */
public final class ZuheStockIntents {

    private ZuheStockIntents() {
    }

    /** All portfolios of the user. */
    public static Intent createPortfolioIntent(String uid) {
        return com.elveza.android.intents.ZuheStockIntents.getPortfolioIntent(uid);
    }

    public static boolean isChulang(int zuheflag) {
        return com.elveza.android.intents.ZuheStockIntents.isChulang(zuheflag);
    }
}
