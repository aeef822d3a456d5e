/*
 * Builds the ordered list of actions for a stock's menu as Bean pairs of an action key and a
 * localized label. Optional items appear only when their flag allows them: hold or cancel-hold
 * first, group after delete, and buy and sell at the end. Delete, stock list and more-stock-chat
 * are always present.
 */
package com.elveza.android.stocktable.category;

import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Bean;

import java.util.ArrayList;
import java.util.List;

public class StockMenuBuilder {
    public static List<Bean> buildStockMenuItems(boolean hasHold, boolean isOnHold, boolean canTrade, boolean canAddGroup) {
        List<Bean> data = new ArrayList<Bean>();
        // Only one of HOLD and CANCEL_HOLD is added, chosen by isOnHold, and neither is added
        // unless hasHold is set.
        if (hasHold) {
            if (isOnHold) {
                data.add(new Bean("CANCEL_HOLD",  LocaleResources.getString("")));
            } else {
                data.add(new Bean("HOLD", LocaleResources.getString("")));
            }
        }
        data.add(new Bean("DELETE", LocaleResources.getString("")));
        if (canAddGroup) {
            data.add(new Bean("STOCK_GROUP", LocaleResources.getString("")));
        }
        data.add(new Bean("STOCK_LIST", LocaleResources.getString("")));
        data.add(new Bean("MORE_STOCK_CHAT", LocaleResources.getString("")));
        // BUY and SELL share the canTrade flag, so they are added together or not at all, in that
        // order.
        if (canTrade) {
            data.add(new Bean("BUY", LocaleResources.getString("")));
        }
        if (canTrade) {
            data.add(new Bean("SELL", LocaleResources.getString("")));
        }
        return data;
    }
}
