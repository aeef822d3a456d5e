/*
 * Supplies an ad filter tied to the user's self-selected stocks. An item is rejected if any market
 * entry resolves to a market code through WarnADManager. Failing that, it is rejected if any
 * listed stock code is in the self-stock list. Items with null lists, unresolved markets and
 * unheld stocks pass.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.android.advertisement.WarnADManager;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.WarnADMarketCode;
import com.elveza.android.advertisement.bean.net.WarnADRequest;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.List;

public interface SelfStockFilters {
    class SelfStockFilter extends WarnADRequest {

        @Override
        public WarnADFilter getParent() {
            return new WarnADFilter() {
                @Override
                public boolean matches(WarnADItem item) {
                    boolean matched = true;
                    List<String> list = item.getMarketList();
                    WarnADMarketCode marketCode;
                    if (list != null) {
                        for (final String market : list) {
                            // A single resolvable market is enough to reject the item, whatever
                            // stocks the user holds.
                            marketCode = WarnADManager.getMarketCode(market);
                            if (marketCode != null) {
                                matched = false;
                                break;
                            }
                        }
                    }
                    if (matched) {
                        list = item.getStockList();
                        if (list != null) {
                            for (final String code : list) {
                                // The self-stock list is asked at match time, so its contents at
                                // that moment decide the result.
                                SelfStockManager selfStockManager = SelfStockManager.getInstance();
                                if (selfStockManager.containsStockCode(code)) {
                                    matched = false;
                                    break;
                                }
                            }
                        }
                    }
                    return matched;
                }
            };
        }
    }
}
