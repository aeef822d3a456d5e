package com.elveza.android.stockdetail.label;

import com.elveza.android.stockdetail.tradestatus.StockFlagItem;
import com.elveza.android.stockdetail.tradestatus.TradeStatus;
import com.elveza.android.stockdetail.tradestatus.TradeStatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The flags collected for the quote board's trade-status row, in the order added, without
 * nulls or repeats of a name. Its trade status is the first flag's description, if any.
 */
public class TradeLabelHolder implements TradeStatusInfo {
    private final List<StockFlagItem> items = new ArrayList<>();

    public synchronized void add(StockFlagItem item) {
        if (item == null) {
            return;
        }
        for (StockFlagItem existing : items) {
            if (existing.getName().equals(item.getName())) {
                return;
            }
        }
        items.add(item);
    }

    public synchronized void addAll(List<? extends StockFlagItem> list) {
        for (StockFlagItem item : list) {
            add(item);
        }
    }

    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized List<StockFlagItem> getFlagItems() {
        return new ArrayList<>(items);
    }

    @Override
    public synchronized TradeStatus getTradeStatus() {
        for (StockFlagItem item : items) {
            if (item.getDescription() != null && item.getDescription().length() > 0) {
                return new TradeStatus(item.getDescription());
            }
        }
        return null;
    }
}
