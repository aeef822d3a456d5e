/*
 * Supplies an ad filter bound to one stock code. The filter accepts an item unless the item lists
 * the code's market type among its markets or the code itself among its stocks. The market check
 * runs first, and the stock list is scanned only when no market matched; a null list excludes
 * nothing.
 */
package com.elveza.android.advertisement.bean.position;

import android.text.TextUtils;

import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.net.WarnADRequest;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

public interface CodeFilters {
    class CodeFilter extends WarnADRequest {

        private String code;

        public CodeFilter(String code) {
            this.code = code;
        }

        @Override
        public WarnADFilter getParent() {
            return new WarnADFilter() {
                @Override
                public boolean matches(WarnADItem item) {
                    boolean matched = true;
                    List<String> marketList = item.getMarketList();
                    // The market type is turned into a string to compare with the item's entries;
                    // e.g. if it renders as "5" and the item's markets include "5", matches
                    // returns false.
                    String marketType = String.valueOf(StockMarketUtil.getMarketTypeOf(code));
                    if (marketList != null) {
                        for (final String market : marketList) {
                            if (TextUtils.equals(market, marketType)) {
                                matched = false;
                                break;
                            }
                        }
                    }
                    if (matched) {
                        List<String> stockList = item.getStockList();
                        if (stockList != null) {
                            for (final String stock : stockList) {
                                if (TextUtils.equals(stock, code)) {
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
