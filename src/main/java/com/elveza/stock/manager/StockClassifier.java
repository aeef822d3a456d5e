/*
 * Sorts market codes into two types: 1 when any of three StockMarketUtil code-format checks
 * accepts the code, 2 otherwise. splitByStockType applies that test across a vector and returns
 * the type-1 codes and the rest in separate vectors.
 */
package com.elveza.stock.manager;

import com.elveza.stock.util.StockMarketUtil;

import java.util.Vector;

/**
 * 股票分类管理器
 */
public class StockClassifier {
    public static byte getStockType(String marketCode) {
        return computeStockType(marketCode);
    }

    // 返回值: [0] 类型不为1的代码, [1] 类型为1的代码
    public static Vector<String>[] splitByStockType(Vector<String> marketCodes) {
        Vector<String>[] vecs = new Vector[2];
        vecs[0] = new Vector<>();
        vecs[1] = new Vector<>();

        for(String marketCode : marketCodes) {
            byte type = getStockType(marketCode);
            if (type == 1) {
                vecs[1].add(marketCode);
            } else {
                vecs[0].add(marketCode);
            }
        }
        return vecs;
    }

    public static byte computeStockType(String marketCode) {
        boolean isAinMarket = false;
        // A null code skips the checks and counts as type 2.
        if (marketCode != null) {
            isAinMarket = StockMarketUtil.isLegacyCode(marketCode) || StockMarketUtil.isStandardCode(marketCode) || StockMarketUtil.isPrefixedBasicCode(marketCode);
        }
        return isAinMarket ? (byte) 1 : (byte) 2;
    }
}
