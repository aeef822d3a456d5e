/*
 * Represents one security keyed by a normalized code-with-market string and answers classification
 * questions about it, mostly by handing that string, and sometimes the stock type, to
 * StockMarketUtil. Type, name, priority, display name and market are filled lazily: when the type
 * is still the -1 sentinel, or a name is set empty, updateStockInfo fetches a record from the
 * StockDataBaseHelper singleton and overwrites all five fields at once. The name setter triggers
 * that lookup only when a code is present. For that reason the constructors set the code before
 * the name, and apply an explicit type, market and priority afterwards so these win over database
 * values.
 */
package com.elveza.stock.bean;

import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

public class Stock implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Numeric market identifiers with non-contiguous values, so compare against the named
     * constants rather than by ranges.
     */
    public static final int STOCK_MARKET_INE = 142;
    public static final int STOCK_MARKET_CZCEOPTION = 141;
    public static final int STOCK_MARKET_HKUSDCNHOP = 139;
    public static final int STOCK_MARKET_DCEOPTION = 140;
    public static final int STOCK_MARKET_SHFEOPTION = 151;
    public static final int STOCK_MARKET_LSEIOB = 156;
    public static final int STOCK_MARKET_LSE = 155;
    public static final int STOCK_MARKET_OTCBB = 153;
    public static final int STOCK_MARKET_OTCFUND = 150;
    public static final int STOCK_MARKET_AMEX = 107;
    public static final int STOCK_MARKET_BANKUAI = 90;
    public static final int STOCK_MARKET_IS = 2;
    public static final int STOCK_MARKET_CZCE = 115;
    public static final int STOCK_MARKET_DCE = 114;
    public static final int STOCK_MARKET_HKIN = 125;
    public static final int STOCK_MARKET_HK_CNYF = 131;
    public static final int STOCK_MARKET_HK_DELAY = 128;
    public static final int STOCK_MARKET_HK = 116;
    public static final int STOCK_MARKET_NASDAQ = 105;
    public static final int STOCK_MARKET_GJHL = 119;
    public static final int STOCK_MARKET_NYSE = 106;
    public static final int STOCK_MARKET_QH_COBOT = 103;
    public static final int STOCK_MARKET_QH_COMEX = 101;
    public static final int STOCK_MARKET_QH_IPE = 112;
    public static final int STOCK_MARKET_QH_LME = 109;
    public static final int STOCK_MARKET_QH_MDEX = 110;
    public static final int STOCK_MARKET_QH_NYBOT = 108;
    public static final int STOCK_MARKET_QH_NYMEX = 102;
    public static final int STOCK_MARKET_QH_SGX = 104;
    public static final int STOCK_MARKET_QH_TOCOM = 111;
    public static final int STOCK_MARKET_RMBXJ = 121;
    public static final int STOCK_MARKET_SF = 8;
    public static final int STOCK_MARKET_SGE = 118;
    public static final int STOCK_MARKET_SHFE = 113;
    public static final int STOCK_MARKET_SO = 10;
    public static final int STOCK_MARKET_US_BLOCK = 202;
    public static final int STOCK_MARKET_XH_HKPM = 123;
    public static final int STOCK_MARKET_HS = 124;
    public static final int STOCK_MARKET_SZ = 0;
    /**
     * Unlike its neighbours, this is a stock type value, not a market identifier.
     */
    public static final int STOCKTYPE_RMBXJ = 7929857;
    public static final int STOCK_MARKET_SH = 1;
    public static final int STOCK_MARKET_HK_STOCKF = 130;
    public static final int STOCK_MARKET_RMBLA = 133;
    public static final int STOCK_MARKET_HK_INDEXF = 134;
    public static final int STOCK_MARKET_HK_BLOCK = 201;
    public static final int STOCK_MARKET_RMBZJJ = 120;
    public static final int STOCK_MARKET_XH_FORPM = 122;
    public static final int STOCK_MARKET_FO = 11;//期权
    public static final int STOCK_MARKET_GLOBAL_INDEX = 100;
    public static final int STOCK_MARKET_HK_METALFS = 132;

    public static final int STOCK_MARKET_ZO = 12;//股指期权

    /**
     * Sentinel -1 marking marketValue and stockType as not yet resolved; the getters treat it as a
     * cue to compute or look up the real value.
     */
    public static final int NOT_COMPLIANCE_FLAG = -1;
    private int marketValue = NOT_COMPLIANCE_FLAG;
    private String stockCodeWithMarket = "";
    private int stockType = NOT_COMPLIANCE_FLAG;
    private String pinyin = "";
    private String searchDisplayName;
    private String stockName = "";
    /**
     * Priority taken from the database record's priority; it stays 9 until a lookup or the
     * five-argument constructor sets it.
     */
    private int nameType = 9;

    public static final String USDCNY = "CNYRATE|USDCNYC", HKDCNYI = "CNYFOREX|HKDCNYI";

    public Stock() {
        setStockCodeWithMarket("");
        setStockName("");
    }

    /**
     * The code is set first so that an empty stockNm can trigger a database lookup by that code,
     * which may also fill type, market and priority.
     */
    public Stock(String strStockCodeWithMarket, String stockNm) {
        setStockCodeWithMarket(strStockCodeWithMarket);
        setStockType(stockType);
        setStockName(stockNm);
    }

    /**
     * The explicit type is applied after the delegated constructor, so it overrides any type a
     * name lookup loaded.
     */
    public Stock(String strStockCodeWithMarket, int type, String stockNm) {
        this(strStockCodeWithMarket, stockNm);
        setStockType(type);
    }

    /**
     * The explicit market and priority are applied last, so they replace values that a lookup in
     * the chained constructors may have stored.
     */
    public Stock(String strStockCodeWithMarket, String stockNm, int marketValue, int type,
                 int stockPriorty) {
        this(strStockCodeWithMarket, type, stockNm);
        setMarketValue(marketValue);
        this.nameType = stockPriorty;
    }

    /**
     * Copies type, priority, display name, name and market from a record into this object,
     * querying by exact code when no record is passed. An empty code or no match leaves every
     * field unchanged. If the record's market string is not numeric, Integer.parseInt throws
     * NumberFormatException after the other four fields have already been overwritten.
     */
    private void updateStockInfo(StockDataBaseHelper.StockRecord result) {
        if (StringUtils.isEmpty(stockCodeWithMarket)) {
            return;
        }
        if (result == null) {
            result = StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
        }

        if (result == null) {
            return;
        }
        stockType = result.type;
        nameType = result.priority;
        searchDisplayName = result.searchDisplayName;
        stockName = result.name;
        marketValue = Integer.parseInt(result.market);
    }

    /**
     * Fuzzy-matches a code that StockMarketUtil rejects. Returns false and changes nothing when
     * the code is empty, already valid or unmatched. Otherwise it refreshes all record fields,
     * replaces the code with one rebuilt from the record and returns true.
     */
    public boolean tryFixStockCodeWithMarket() {
        if (StringUtils.isEmpty(stockCodeWithMarket)) {
            return false;
        }

        if (StockMarketUtil.isValidCodeWithMarket(stockCodeWithMarket)) {
            return false;
        }

        StockDataBaseHelper stockDataBaseHelper = StockDataBaseHelper.getInstance();
        StockDataBaseHelper.StockRecord result = stockDataBaseHelper
                .queryStockByCodeFuzzy(stockCodeWithMarket);
        if (result == null) {
            return false;
        }
        updateStockInfo(result);
        setStockCodeWithMarket(StockDataBaseHelper.getStockCodeWithMarketUseResult(result));
        return true;
    }

    public int setStockType(int type) {
        stockType = type;
        return type;
    }

    /**
     * While the type is -1, every call queries the database; if no record is found it stays -1 and
     * the query repeats on the next call. A successful lookup also overwrites name, priority,
     * display name and market.
     */
    public int getStockType() {
        if (stockType == NOT_COMPLIANCE_FLAG) {
            updateStockInfo(null);
        }
        return stockType;
    }

    public int getNameType() {
        return nameType;
    }

    public void setSearchDisplayName(String searchDisplayName) {
        this.searchDisplayName = searchDisplayName;
    }

    public String getSearchDisplayName() {
        return searchDisplayName;
    }

    public void setPinyin(String pinyinStr) {
        pinyin = pinyinStr;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Non-empty input is normalized through StockMarketUtil; empty input is stored as an empty
     * string. Changing the code does not reset a cached type or market, so those keep describing
     * the previous code unless set again.
     */
    public void setStockCodeWithMarket(String strStockCodeWithMarket) {
        stockCodeWithMarket = StringUtils
                .isEmpty(strStockCodeWithMarket) ? "" : StockMarketUtil
                .normalizeCodeWithMarket(strStockCodeWithMarket);
    }

    public String getStockCodeWithMarket() {
        return stockCodeWithMarket;
    }

    /**
     * This value, the request code and both market strings are derived from the stored code on
     * each call; none of them is cached.
     */
    public String getCode() {
        return StockMarketUtil.extractCode(stockCodeWithMarket);
    }

    public String getRequestCode() {
        return StockMarketUtil.getRequestCode(stockCodeWithMarket, false);
    }

    public String getStockMarketStr() {
        return StockMarketUtil.getMarketStr(stockCodeWithMarket);
    }

    public String getClearStockMarketStr() {
        return StockMarketUtil.getClearMarketStr(stockCodeWithMarket);
    }

    /**
     * Never returns null: an empty name is logged and replaced by an empty string, and unlike
     * getStockType no lookup is attempted.
     */
    public String getStockName() {
        if (StringUtils.isEmpty(stockName)) {
            Logger.log("Stock", "getStockName(): stockName is null and stockNm is===>>>"
                    + stockCodeWithMarket);
            return "";
        }

        return stockName;
    }

    /**
     * An empty name triggers a database lookup when a code is set, which may fill the name and
     * also overwrite type, priority and market; a name still empty afterwards is stored as an
     * empty string.
     */
    public void setStockName(String strStockNm) {
        stockName = strStockNm;
        if (StringUtils.isEmpty(stockName)) {
            if (!StringUtils.isEmpty(stockCodeWithMarket)) {
                updateStockInfo(null);
            }
        }
        stockName = StringUtils.isEmpty(stockName) ? "" : stockName;
    }

    /**
     * When unset, the market is derived from the code via StockMarketUtil and cached, without
     * calling updateStockInfo; a -1 result is recomputed on the next call.
     */
    public int getMarketValue() {
        if (marketValue == NOT_COMPLIANCE_FLAG) {
            marketValue = StockMarketUtil
                    .getMarketValue(stockCodeWithMarket);
        }
        return marketValue;
    }

    public void setMarketValue(int mkt) {
        marketValue = mkt;
    }


    /**
     * 判断是不是美股
     */
    public boolean isUSA() {
        return StockMarketUtil
                .isUSA(stockCodeWithMarket);
    }

    public boolean isGlobalIndex() {
        return StockMarketUtil
                .isGlobalIndex(stockCodeWithMarket);
    }

    public boolean isWaiHui() {
        return StockMarketUtil
                .isWaiHui(stockCodeWithMarket);
    }
    public boolean isSPQH() {
        return StockMarketUtil.isSPQH(stockCodeWithMarket);
    }
    public boolean isGJQH(){
        return StockMarketUtil.isGJQH(stockCodeWithMarket);
    }

    public boolean isSpot() {
        return StockMarketUtil.isSpot(stockCodeWithMarket);
    }

    /**
     * True for futures codes or exchanges, SGE, SHFE, spot and GJQH instruments.
     */
    public boolean isQhTemplet() {
        String code = stockCodeWithMarket;
        if (StockMarketUtil.isFuturesCode(code) || StockMarketUtil.isFuturesExchangeCode(code) // 期货的信息走期货报价
                || StockMarketUtil.isSGE(code)// 黄金和白银
                || isSHFE() || isSpot() || isGJQH())
            return true;
        return false;
    }

    public boolean isSGE() {
        return StockMarketUtil.isSGE(stockCodeWithMarket);
    }

    public boolean isSHFE() {
        return StockMarketUtil.isSHFE(stockCodeWithMarket);
    }

    /**
     * Type-dependent checks like this one go through getStockType(), so they may query the
     * database while the type is unresolved; code-only checks never do.
     */
    public boolean isDaPan() {
        return StockMarketUtil
                .isDaPan(stockCodeWithMarket, getStockType());
    }

    public boolean isGuZhi() {
        return StockMarketUtil
                .isGZQH(stockCodeWithMarket);
    }

    public boolean isStockOptions() {
        return StockMarketUtil.isStockOptions(stockCodeWithMarket);
    }

    /**
     * 判断是不是港股
     */
    public boolean isGangGu() {
        return StockMarketUtil
                .isGangGu(stockCodeWithMarket);
    }

    /**
     * 是否是板块
     */
    public boolean isBankuai() {
        return StockMarketUtil.isBankuai(stockCodeWithMarket);
    }

    public boolean isAShare() {
        return StockMarketUtil.isAShare(stockCodeWithMarket, getStockType());
    }

    public boolean isBShare() {
        return StockMarketUtil
                .isBShare(stockCodeWithMarket, getStockType());
    }

    public boolean isSBStock() {
        return StockMarketUtil.isSBStock(stockCodeWithMarket, getStockType());
    }

    public boolean isJiJin() {
        return StockMarketUtil.isJiJin(stockCodeWithMarket, getStockType());
    }

    /**
     * 判断是不是债券
     */
    public boolean isZhaiQuan() {
        return StockMarketUtil.isZhaiQuan(stockCodeWithMarket, getStockType());
    }

    /**
     * Static form for callers holding only a raw code and type: true as soon as any listed
     * classification, or StockMarketUtil.hasFuncDK, accepts them.
     */
    public static boolean checkHasFuncDK(String code, int stockType) {
        return StockMarketUtil.isAShare(code, stockType)
                || StockMarketUtil.isBShare(code, stockType)
                || StockMarketUtil.isDaPan(code, stockType)
                || StockMarketUtil.isBankuai(code)
                || StockMarketUtil.isJiJin(code, stockType)
                || StockMarketUtil.hasFuncDK(code, stockType)
                || StockMarketUtil.isGZQH(code);
    }

    @Override
    public String toString() {
        // Reads the fields directly, so it never triggers a lookup and may show an empty name.
        return "STOCK[StockName: " + stockName + ", stockCodeWithMarket: "
                + stockCodeWithMarket + "]";
    }

    public boolean isToWindowsServer() {
        return StockMarketUtil.isToWindowsServer(stockCodeWithMarket);
    }

    /**
     * Description：是否支持交易
     */
    public boolean isSupportTrade() {
        return StockMarketUtil.isSupportTrade(
                stockCodeWithMarket, getStockType());
    }

    /**
     * Description：是否支持交易时盘中显示最新|结算价
     */
    public boolean isUseYesterdaySettle() {
        // Shares only the spot and GJQH tests with isQhTemplet; SPQH, settle-price codes, stock
        // options and GZQH are specific to this check.
        String code = stockCodeWithMarket;
        if (StockMarketUtil.isSPQH(code)
                || StockMarketUtil.isGJQH(code) || StockMarketUtil.isSpot(code)
                || StockMarketUtil.isSettlePriceCode(code) || StockMarketUtil.isStockOptions(code)
                || StockMarketUtil.isGZQH(code))
            return true;
        return false;
    }

    /**
     * Needs StockMarketUtil's level-2 approval and excludes SB stocks; both parts use the possibly
     * lazily loaded type.
     */
    public boolean supportLevel2() {
        return StockMarketUtil.supportsLevel2(stockCodeWithMarket,
                getStockType()) && !isSBStock();
    }

    /**
     * Any level-2-capable stock supports fuquan, and so do fuquan markets, special fuquan markets,
     * Hong Kong stocks and US stocks.
     */
    public boolean isSupportFuquan() {
        return StockMarketUtil.supportsLevel2(stockCodeWithMarket, getStockType())
                || StockMarketUtil.isFuquanMarket(stockCodeWithMarket)
                || StockMarketUtil.isFuquanSpecialMarket(stockCodeWithMarket)
                || isGangGu()
                || isUSA();
    }

    public boolean isTreasuryGZQH() {
        return StockMarketUtil.isTreasuryGZQH(stockCodeWithMarket, getStockType());
    }

    public boolean isHuShenGeGu() {
        return StockMarketUtil.isHuShenGeGu(stockCodeWithMarket);
    }

    public boolean isGZQH() {
        return StockMarketUtil.isGZQH(stockCodeWithMarket);
    }

    public boolean isNYSE() {
        return StockMarketUtil.isNYSE(stockCodeWithMarket);
    }

    public boolean isNASDAQ() {
        return StockMarketUtil.isNASDAQ(stockCodeWithMarket);
    }

    public boolean isAMEX() {
        return StockMarketUtil.isAMEX(stockCodeWithMarket);
    }

    public boolean isOTCBB() {
        return StockMarketUtil.isOTCBB(stockCodeWithMarket);
    }

    public boolean isINE() {
        return StockMarketUtil.isINE(stockCodeWithMarket);
    }

    /**
     * Reads the field instead of calling getStockType(), so no lookup runs and an unresolved type
     * of -1 yields false.
     */
    public boolean isDelisting() {
        return stockType == 250;
    }
}
