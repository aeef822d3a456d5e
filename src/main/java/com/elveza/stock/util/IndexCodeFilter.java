/*
 * Removes from a stock list every stock whose market-qualified code exactly matches one of a fixed
 * set of "QQZS|" codes, returning a new list and leaving the source untouched.
 */
package com.elveza.stock.util;

import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class IndexCodeFilter {

    private static String indexCodes[] = new String[]{
            "QQZS|FTSE",
            "QQZS|STI",
            "QQZS|TOP40",
            "QQZS|MIB",
            "QQZS|KLSE",
            "QQZS|AXX",
            "QQZS|MCX",
    };

    public static boolean isIndexCode(String code) {
        boolean isIndexCode = false;
        // A null code counts as an index code, so filterOutIndexStocks drops stocks that have no
        // market code.
        if(code == null) {
            return true;
        }
        for(String indexCode: indexCodes) {
            // Matching is exact and case-sensitive, so "QQZS|STI" matches but "qqzs|STI" does not.
            if(code.equals(indexCode)) {
                isIndexCode = true;
                break;
            }
        }
        return isIndexCode;
    }

    /**
     * 过滤指数股票
     */
    public static List<Stock> filterOutIndexStocks(List<Stock> src) {
        List<Stock> result = new ArrayList<>();
        if(src == null) {
            return result;
        }
        for(Stock stock: src) {
            if (!isIndexCode(stock.getStockCodeWithMarket())){
                result.add(stock);
            }
        }
        return result;

    }

}
