package com.elveza.android.stockdetail.tradestatus;

import java.util.List;

/**
 * What the quote board's trade-status row shows: the stock's flags and its trade status.
 */
public interface TradeStatusInfo {

    List<StockFlagItem> getFlagItems();

    /** The status, or null when there is nothing to show. */
    TradeStatus getTradeStatus();
}
