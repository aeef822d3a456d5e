/*
 * Implements ViewFactory by delegation: reset runs KlineConfigMigrator.migrate, isVisible mirrors
 * KlineFlags.isDebugOff, and isReady mirrors the USRealtimeQuotePermission check. createView
 * returns a new QuoteNavigator and createCompactView a new SelfStockNavigator on every call, each
 * built with the given context.
 */
package com.elveza.android;

import android.content.Context;

import com.elveza.android.kline.KlineFlags;
import com.elveza.android.kline.config.KlineConfigMigrator;
import com.elveza.android.util.USRealtimeQuotePermission;
import com.elveza.plus.PlusPage;
import com.elveza.stock.view.ViewFactory;

public class StockServiceImpl implements ViewFactory {
    @Override
    public void reset() {
        KlineConfigMigrator.migrate();
    }

    @Override
    public boolean isVisible() {
        return KlineFlags.isDebugOff();
    }

    @Override
    public boolean isReady() {
        return USRealtimeQuotePermission.hasUSRealtimeQuotePermission();
    }

    @Override
    public PlusPage createView(Context context) {
        return new QuoteNavigator(context);
    }

    @Override
    public PlusPage createCompactView(Context context) {
        return new SelfStockNavigator(context);
    }


}
