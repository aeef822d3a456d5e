/*
 * Supplies the texts and rule answers entrust code needs. These cover names for directions,
 * markets and periods, and whether ordering, buying or selling is permitted for given stock info.
 * It also gives the selectable dicts and the default one, fixed tip, status and trade-type texts,
 * entrust and order message builders (each with an Alt variant taking the same parameters), a
 * confirm builder and two price-hint builders.
 */
package com.elveza.android.common.hktrade;

import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.stock.bean.Stock;

public interface HkEntrustTextProvider {

    String getDirectionName(int bs);

    String getMarketName(StockInfo info);

    boolean isOrderAllowed();

    boolean canSell(StockInfo info, int stockType);

    boolean canBuy(String optFlag, StockInfo info, int stockType);

    HkTradeDict[] getDictOptions(StockInfo info);

    HkTradeDict getDefaultDict();

    String getTipText();

    String getStatusText();

    String getTradeTypeText();

    String getPeriodName(int period);

    String buildEntrustMessage(Stock stock, String strPrice, int nWtlb, String strWtsl, String strWtfs);

    String buildEntrustMessageAlt(Stock stock, String strPrice, int nWtlb, String strWtsl, String strWtfs);

    String buildOrderMessage(Stock stock, String strPrice, String strWtsl, String strWtfs);

    String buildOrderMessageAlt(Stock stock, String strPrice, String strWtsl, String strWtfs);

    String buildConfirmMessage(String strGpdm, int nWtlb, int nWtjg, String strWtsl);

    String buildPriceHint(String val, String ratioLabelLocaleKey);

    String formatPriceHint(String val, String ratioLabelLocaleKey);
}
