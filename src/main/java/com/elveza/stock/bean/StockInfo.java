/*
 * Holds one security's quote. Raw figures arrive as scaled integers through the constructors or
 * setters and are rounded into double fields with PriceFormatter, using priceScale and decimalNum.
 * Each setter then rebuilds the matching display string at once. Derived figures depend on each
 * other: setLastSale can recompute change, percent change, market values, PE and net value from
 * inputs stored by earlier calls, and setHighPrice/setLowPrice recompute amplitude, so decimals
 * and yesterday close should be in place before prices arrive. A parallel set of BT/AT fields
 * works the same way, and numeric sort ids map onto these fields for ordering and display.
 */
package com.elveza.stock.bean;

import com.elveza.android.data.PriceFormatter;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.util.StockMarketUtil;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Implements Cloneable so that clone() can make a field-by-field copy of the quote.
 */
public class StockInfo implements Cloneable {

    /** 原始数据 */
    /** 股票名称 */
    @SerializedName(value = "name", alternate = "securityName")
    private String name;
    /** 股票代码 */
    @SerializedName(value = "displayCode", alternate = "securityCode")
    private String displayCode;
    private String codeWithMarket; /** < 带市场的股票代码  */
    /**
     * The SerializedName alternates let Gson fill this field from either JSON key; it stays -1
     * until a value is read or set.
     */
    @SerializedName(value = "belongMarketValue", alternate = "gangMeiMarket")
    private int belongMarketValue = -1;
    /** 市场类型 */
    private String market;
    private double lastSale; /** 最新价 */
    private double parentChg; /** 涨幅 */
    private double netDelta; /** 涨跌 */
    /**
     * Written only by setChangeLastSaleFlag and setLastSaleNotChange.
     */
    private int changeLastSaleValue; /** 最新价变化标志：1、0、-1 */
    private double growth3min; /** 3分钟涨幅 */
    private long tradeVolume; /** 现量 */
    private double nowHand; /** 现手 */
    private long tradeAmount; /** 现额 */
    private double liangBi; /** 量比 */
    private double highPrice; /** 最高 */
    private double lowPrice; /** 最低 */
    private double delta; /** 振幅 */
    private double yesterdayClosePrice; /** 昨日收盘价 */
    private double turnoverRatio; /** 换手率 */
    private double pe; /** 静态市盈率(pe)用 */
    private double netVal; /** 净值（权证用） */
    private long totalMarketValue; /** 总市值，总股本乘最新价 */
    private long netMarketValue; /** 流通市值，流通股本乘最新价 */
    private long totalShares; /** 总股本 */
    private long netShares; /** 流通股本 */
    private double dNetProfit; /** 最新净利润 */
    private int season; /** 季度 */

    /** 显示数据 */
    private String displayLastSale; /** 最新价 */
    private String displayParentChg; /** 涨幅 */
    private String displayNetDelta; /** 涨跌 */
    private String displayGrowth3min; /** 3分钟涨幅 */
    private String displayTradeVolume; /** 现量 */
    private String displayNowHand; /** 现手 */
    private String displayTradeAmount; /** 现额 */
    private String displayLiangBi; /** 量比 */
    private String displayHighPrice; /** 最高  */
    private String displayLowPrice; /** 最低  */
    private String displayDelta; /** 振幅 */
    private String displayTurnoverRatio; /** 换手率 */
    private String displayPE; /** 静态市盈率(pe) */
    private String displayNetVal; /** 净值（权证用） */
    private String displayTotalMarketValue; /** 总市值 */
    private String displayNetMarketValue; /** 流通市值 */
    private String displayYesterdayClosePrice; /** 昨收 */

    /** 中间数据 */
    private int priceScale; /** 原始数据扩大倍数 */
    /**
     * setDecimalNum copies this value into priceScale, so the two differ only when the
     * nine-argument constructor assigns them separately.
     */
    private int decimalNum; /** 小数位数 */
    private int bSFlag; /** 买卖标志 */
    private boolean rongZiRongQuanFlag; /** 融资融券标志 */
    private int iDrIEPA; /** 换股 */
    /**
     * Read by isSuspension and isSidecar, which decide BT/AT visibility and the sort-column
     * display text.
     */
    private int stockStatus; /** 停牌为2 停盘为1*/


    /** BT/AT数据 */
    /** 交易标志：2 取BT数据，1 或 3 取AT数据 */
    private int tradeFlag = 0;
    /**
     * BT/AT raw values are rounded with the same priceScale and decimalNum as the main quote, so
     * set decimals before calling their setters.
     */
    private double bTLastSale; /** BT.最新价 */
    private double bTParentChg; /** BT.涨幅 */
    private double bTNetDelta; /** BT.涨跌 */
    private double aTLastSale; /** AT.最新价 */
    private double aTParentChg; /** AT.涨幅 */
    private double aTNetDelta; /** AT.涨跌 */
    private String displayBTLastSale; /** 显示BT.最新价 */
    private String displayBTParentChg; /** 显示BT.涨幅 */
    private String displayBTNetDelta; /** 显示BT.涨跌 */
    private String displayATLastSale; /** 显示AT.最新价 */
    private String displayATParentChg; /** 显示AT.涨幅 */
    private String displayATNetDelta; /** 显示AT.涨跌 */

    /** 构造函数
     * @param name 名称
     * @param codeWithMarket 代码
     */
    public StockInfo(String codeWithMarket, String name) {
        // Sets only identity fields, so every display string stays null until the matching setter
        // runs.
        this.codeWithMarket = codeWithMarket;
        this.displayCode = StockMarketUtil.getDisplayCodeDefault(codeWithMarket);
        setName(name);
    }

    /** 构造函数
     * @param codeWithMarket 代码
     * @param name 名称
     *
     * @param decimalNum 小数位数  幅度扩大倍数
     * @param lastSale 最新价
     * @param parentChg 涨幅
     * @param netDelta 涨跌
     */
    public StockInfo(String codeWithMarket, String name, int decimalNum, long lastSale, int parentChg, long netDelta) {
        this.codeWithMarket = codeWithMarket;
        this.displayCode = StockMarketUtil.getDisplayCodeDefault(codeWithMarket);
        setName(name);
        // Must run before the price setters, because they read priceScale and decimalNum; with
        // both still 0, prices would be rounded with no decimals.
        setDecimalNum(decimalNum);
        // 最新价
        setLastSale(lastSale, false, false);

        // 涨幅
        setParentChg(parentChg);
        // 涨跌
        setNetDelta(netDelta, false);

        // Yesterday close is rebuilt from the rounded fields. For example, a last sale of 10.50
        // with a change of 0.50 gives 10.00, which is shown with decimalNum places.
        yesterdayClosePrice = this.lastSale - this.netDelta;

        // 昨收
        this.displayYesterdayClosePrice = getDisplayValue(yesterdayClosePrice, yesterdayClosePrice, decimalNum, false, false);
    }

    /** 构造函数
     * @param codeWithMarket 代码
     * @param name 名称
     *
     * @param decimalNum 小数位数  幅度扩大倍数
     */
    public StockInfo(String codeWithMarket, String name, int decimalNum, long lastSale, long yesterdayClosePrice) {
        this.codeWithMarket = codeWithMarket;
        this.displayCode = StockMarketUtil.getDisplayCodeDefault(codeWithMarket);
        setName(name);
        // Order matters here. Yesterday close is stored before setLastSale runs with
        // changeParentAndNet true, so change and percent change are computed from that close
        // rather than from 0, which would reset both to 0.
        setDecimalNum(decimalNum);
        // 昨日收盘价
        setYesterdayClosePrice(yesterdayClosePrice);
        // 最新价
        setLastSale(lastSale, false, true);
    }

    /** 构造函数
     * @param codeWithMarket 代码
     * @param name 名称
     *
     * @param priceScale 原始数据扩大倍数
     * @param decimalNum 小数位数
     * @param yesterdayClosePrice 原始 昨日收盘价
     * @param lastSale 最新价
     * @param parentChg 原始 涨幅
     * @param netDelta 原始 涨跌
     */
    public StockInfo(String codeWithMarket, String displayCode, String name, int priceScale, long yesterdayClosePrice,
                     int decimalNum, long lastSale, int parentChg, long netDelta) {
        // Unlike the other constructors, the display code is taken as given, and the raw scale can
        // differ from the display decimals.
        this.codeWithMarket = codeWithMarket;
        this.displayCode = displayCode;
        setName(name);
        // For forex or rate codes, the last-sale and change setters let precisionOf choose the
        // shown decimals instead of using decimalNum.
        boolean isForex = StockMarketUtil.isForexOrRate(codeWithMarket);
        // Assigned directly rather than through setDecimalNum, which would overwrite priceScale
        // with decimalNum.
        this.priceScale = priceScale;
        this.decimalNum = decimalNum;
        // 最新价
        setLastSale(lastSale, isForex, false);

        // 涨幅
        setParentChg(parentChg);
        // 涨跌
        setNetDelta(netDelta, isForex);

        this.yesterdayClosePrice = PriceFormatter.roundScaled(yesterdayClosePrice, priceScale, decimalNum);
        // A missing or non-positive raw close falls back to last sale minus change, using the
        // values that the setters above have just rounded.
        if(this.yesterdayClosePrice <= 0) {
            this.yesterdayClosePrice = this.lastSale - this.netDelta;
        }
        this.displayYesterdayClosePrice = getDisplayValue(this.yesterdayClosePrice, this.yesterdayClosePrice, decimalNum, false, false);

        /** 以下数据都初始化为空 */
        displayLiangBi = PriceFormatter.PLACEHOLDER;
        displayGrowth3min = PriceFormatter.PLACEHOLDER;
        displayNowHand = PriceFormatter.PLACEHOLDER;
        displayNetVal = PriceFormatter.PLACEHOLDER;
    }

    /** -------设置小数位数---------- */
    public void setDecimalNum(int decimalNum) {
        // The raw scale is tied to the display decimals, so a raw 1050 with 2 decimals is read at
        // the same scale it is shown.
        this.decimalNum = decimalNum;
        // 原始数据扩大倍数
        this.priceScale = decimalNum;
    }

    /** 设置昨收价（Long类型）
     * @param yesterdayClosePrice  扩大倍数后的昨收价
     */
    public void setYesterdayClosePrice(long yesterdayClosePrice) {
        // Updates only the close and its display string. Percent change, change and amplitude that
        // use the close are refreshed by a later setLastSale(..., true), setHighPrice or
        // setLowPrice.
        this.yesterdayClosePrice = PriceFormatter.roundScaled(yesterdayClosePrice, priceScale, decimalNum);
        this.displayYesterdayClosePrice = getDisplayValue(this.yesterdayClosePrice, this.yesterdayClosePrice, decimalNum, false, false);
    }

    /** -------设置带市场的股票代码---------- */
    public void setCodeWithMarket(String codeWithMarket) {
        this.codeWithMarket = codeWithMarket;
    }

    /** -------设置股票名称---------- */
    public void setName(String name) {
        this.name = name;
    }
    /** -------获取股票名称---------- */
    public String getName() {
        // Returns the name trimmed, or an empty string when none is set.
        return name == null ? "" : name.trim();
    }
    /** -------获取带市场的股票代码---------- */
    public String getCodeWithMarket() {
        // Maps null to an empty string so callers can pass the result on without checking.
        return codeWithMarket == null ? "" : codeWithMarket;
    }
    /** -------获取显示的股票代码---------- */
    public String getDisplayCode() {
        // May be null if the object was built by Gson without a code field.
        return displayCode;
    }
    /** -------得到股票代码小数位数---------- */
    public int getDecimalNum() {
        return decimalNum;
    }

    /** -------最新价---------- */
    /**
     * @param lastSale       原始最新价
     * @param isForex        是否为外汇
     * @param changeParentAndNet 是否改变涨幅和涨跌
     */
    public void setLastSale(long lastSale, boolean isForex, boolean changeParentAndNet) {
        // Entry point for a new price: rounds it, rebuilds its display and then refreshes each
        // derived figure whose inputs an earlier call stored.
        this.lastSale = PriceFormatter.roundScaled(lastSale, priceScale, decimalNum);
        int showNum = decimalNum;
        if (isForex) {
            // Forex prices take their shown precision from the value itself, with decimalNum as
            // the fallback argument.
            showNum = PriceFormatter.precisionOf(this.lastSale, decimalNum);
        }
        // The price is passed as both the reference and the value, so a zero price shows the
        // placeholder rather than a zero string.
        displayLastSale = getDisplayValue(this.lastSale, this.lastSale, showNum, false, false);
        // Pass true only after yesterday close is set; otherwise both derived figures become 0.
        if (changeParentAndNet) {
            // 涨幅
            setParentChg();
            // 涨跌
            setNetDelta();
        }
        /** 总市值 */
        if (totalShares > 0) {
            // Shares stored by an earlier ...ByShare call let market values follow each new price.
            setTotalMarketValueByShare(totalShares);
        }
        /** 流通市值 */
        if (netShares > 0) {
            setNetMarketValueByShare(netShares);
        }
        /* 市盈率 */
        if (totalShares > 0 && dNetProfit != 0 && season != 0) {
            // PE is refreshed only after setPE(season, eps) has stored both a nonzero profit and a
            // season, and shares are known.
            setPE(season, dNetProfit);
        }
        /* 净值 */
        if (lastSale > 0 && iDrIEPA > 0) {
            // This uses the raw long argument, not the rounded field, together with the ratio
            // stored by setNetValByDrIEPA(int).
            setNetValByDrIEPA(lastSale, iDrIEPA);
        }
    }
    public double getLastSale() {
        return lastSale;
    }
    public String getDisplayLastSale() {
        return displayLastSale;
    }

    /** -------涨幅--------- */
    /**
     * @param parentChg      涨幅
     */
    private void setParentChg(long parentChg) {
        // Raw percent change is read at scale 2 and kept to 2 decimals. The display has a
        // plus-sign option and uses lastSale only to pick the placeholder.
        this.parentChg = PriceFormatter.roundScaled(parentChg, 2, 2);
        displayParentChg = getDisplayValue(lastSale, this.parentChg, 2, true, true);
    }

    /**
     * 根据最新价和昨收计算涨幅
     */
    private void setParentChg() {
        // Without a positive price and a positive close there is no valid base, so the percent
        // change is 0 and the display falls back to the placeholder or a zero string.
        if (lastSale <= 0 || yesterdayClosePrice <= 0) {
            parentChg = 0;
        } else {
            // The change is taken relative to the close. For example, last 10.50 over close 10.00
            // gives 0.50 × 100 / 10.00 = 5.0 before rounding to 2 decimals.
            parentChg = PriceFormatter.roundScaled((lastSale - yesterdayClosePrice) * 100 / yesterdayClosePrice, 0, 2);
        }
        displayParentChg = getDisplayValue(lastSale, parentChg, 2, true, true);
    }
    public String getDisplayParentChg() {
        return displayParentChg;
    }

    /** -------涨跌---------- */
    /**
     * @param netDelta       原始涨跌
     * @param isForex        是否为外汇
     */
    public void setNetDelta(long netDelta, boolean isForex) {
        // The displayed change uses lastSale for the placeholder rule, so set the price first.
        this.netDelta = PriceFormatter.roundScaled(netDelta, priceScale, decimalNum);
        int showNum = decimalNum;
        if (isForex) {
            // For forex, the precision comes from the last price, not from the change, so both
            // show the same decimals.
            showNum = PriceFormatter.precisionOf(lastSale, decimalNum);
        }
        displayNetDelta = getDisplayValue(lastSale, this.netDelta, showNum, false, true);
    }

    /** 涨跌
     */
    private void setNetDelta() {
        // Same guard as setParentChg(). For example, last 10.50 and close 10.00 give a change of
        // 0.50.
        if (lastSale <= 0 || yesterdayClosePrice <= 0) {
            netDelta = 0;
        } else {
            netDelta = lastSale - yesterdayClosePrice;
        }
        displayNetDelta = getDisplayValue(lastSale, netDelta, decimalNum, false, true);
    }
    public double getNetDelta() {
        return netDelta;
    }
    public String getDisplayNetDelta() {
        return displayNetDelta;
    }

    public double getYesterdayClosePrice() {
        return yesterdayClosePrice;
    }

    public String getDisplayYesterdayClosePrice() {
        return displayYesterdayClosePrice;
    }

    /** -------最高---------- */
    /**
     * @param highPrice      原始最高
     * @param isForex        是否为外汇
     */
    public void setHighPrice(long highPrice, boolean isForex) {
        // After rounding and display, the amplitude is recomputed from the current high, low and
        // close.
        this.highPrice = PriceFormatter.roundScaled(highPrice, priceScale, decimalNum);
        int showNum = decimalNum;
        if (isForex) {
            showNum = PriceFormatter.precisionOf(this.highPrice, decimalNum);
        }
        displayHighPrice = getDisplayValue(lastSale, this.highPrice, showNum, false, false);
        // Runs on each high or low update, so the amplitude reflects whichever bound arrived last,
        // with the other still at its prior value, 0 by default.
        setDelta();
    }
    public double getHighPrice() {
        return highPrice;
    }
    public String getDisplayHighPrice() {
        return displayHighPrice;
    }

    /** -------最低---------- */
    /**
     * @param lowPrice       原始最低
     * @param isForex        是否为外汇
     */
    public void setLowPrice(long lowPrice, boolean isForex) {
        // Mirrors setHighPrice, including the amplitude refresh.
        this.lowPrice = PriceFormatter.roundScaled(lowPrice, priceScale, decimalNum);
        int showNum = decimalNum;
        if (isForex) {
            showNum = PriceFormatter.precisionOf(this.lowPrice, decimalNum);
        }
        displayLowPrice = getDisplayValue(lastSale, this.lowPrice, showNum, false, false);
        setDelta();
    }
    public double getLowPrice() {
        return lowPrice;
    }
    public String getDisplayLowPrice() {
        return displayLowPrice;
    }

    /** -------现量---------- */
    /**
     * @param tradeVolume    原始现量
     */
    public void setTradeVolume(long tradeVolume) {
        this.tradeVolume = tradeVolume;
        // There are three display states: a positive volume with a price is formatted short; a
        // price with no volume shows a zero string with no decimals; no price shows the
        // placeholder.
        if (lastSale > 0 && this.tradeVolume > 0) {
            displayTradeVolume = AmountFormat.formatShort(this.tradeVolume);
        } else if (lastSale > 0) {
            /** 停牌是 未交易 */
            displayTradeVolume = PriceFormatter.zeroValue(0);
        } else {
            displayTradeVolume = PriceFormatter.PLACEHOLDER;
        }
    }
    public String getDisplayTradeVolume() {
        return displayTradeVolume;
    }

    /** -------现额---------- */
    /**
     * @param tradeAmount    原始现额
     */
    public void setTradeAmount(long tradeAmount) {
        // Same three states as setTradeVolume, except that the zero string has 2 decimals and
        // positive amounts use formatScaledValue.
        this.tradeAmount = tradeAmount;
        if (lastSale > 0 && this.tradeAmount > 0) {
            displayTradeAmount = AmountFormat.formatScaledValue(this.tradeAmount);
        } else if (lastSale > 0) {
            /** 停牌是 未交易 */
            displayTradeAmount = PriceFormatter.zeroValue(2);
        } else {
            displayTradeAmount = PriceFormatter.PLACEHOLDER;
        }
    }
    public String getDisplayTradeAmount() {
        return displayTradeAmount;
    }

    /** -------总市值---------- */
    /**
     * @param totalMarketValue    原始总市值
     */
    public void setTotalMarketValue(long totalMarketValue) {
        // Stores a precomputed value. The shown zero uses 2 decimals, whereas the ByShare variant
        // uses decimalNum.
        this.totalMarketValue = totalMarketValue;

        displayTotalMarketValue = getDisplayMarketValue(lastSale, this.totalMarketValue, 2);
    }

    /**
     * @param totalShares    原始总股本
     */
    public void setTotalMarketValueByShare(long totalShares) {
        // Storing the share count lets later setLastSale calls refresh this value.
        this.totalShares = totalShares;
        // Falls back to yesterday close when there is no trade price, so a stock that has not
        // traded still gets a market value.
        double curPrice = lastSale <= 0 ? yesterdayClosePrice : lastSale;
        this.totalMarketValue = PriceFormatter.sharesTimesPrice(totalShares, curPrice, 2, 2);

        displayTotalMarketValue = getDisplayMarketValue(lastSale, totalMarketValue, decimalNum);
    }
    public String getDisplayTotalMarketValue() {
        return displayTotalMarketValue;
    }

    /** -------流通市值---------- */
    /**
     * @param netMarketValue    原始流通市值
     */
    public void setNetMarketValue(long netMarketValue) {
        this.netMarketValue = netMarketValue;

        displayNetMarketValue = getDisplayMarketValue(lastSale, this.netMarketValue, 2);
    }

    /**
     * @param netShares    原始流通股本
     */
    public void setNetMarketValueByShare(long netShares) {
        this.netShares = netShares;
        // 无最新价时取昨收
        double curPrice = lastSale <= 0 ? yesterdayClosePrice : lastSale;
        // Resolves the price here, then delegates to the overload that takes an explicit price.
        setNetMarketValueByShare(curPrice, netShares);
    }

    public void setNetMarketValueByShare(double curPrice, long netShares) {
        // The explicit-price overload does not store netShares, so later setLastSale calls only
        // refresh values stored by the single-argument version.
        this.netMarketValue = PriceFormatter.sharesTimesPrice(netShares, curPrice, 0, 0);

        displayNetMarketValue = getDisplayMarketValue(lastSale, netMarketValue, decimalNum);

    }

    public String getDisplayMarketValue(double lastSale, long marketValue, int decimalNum) {
        // Placeholder only when there is neither a price nor a value. A zero value with a price
        // shows zeros with the given decimals.
        if (lastSale <= 0 && marketValue == 0) {
            /** 未初始化 */
            return PriceFormatter.PLACEHOLDER;
        }
        return marketValue == 0 ? PriceFormatter.zeroValue(decimalNum)
                : AmountFormat.formatAmount(marketValue);
    }

    public String getDisplayNetMarketValue() {
        return displayNetMarketValue;
    }

    /**
     * 使用EPS来计算PE
     * @param totalShareT: 总股本数
     * @param lastPrice:   价格
     * @param season:      季度
     * @param epsT:        EPS
     */
    private double getPeUseEPS(long totalShareT, double lastPrice, int season, double epsT) {
        // BigDecimal keeps the product exact before dividing, with the result rounded half-up to 2
        // places. For example, 1000 shares × price 10 × (season 1 × 25) = 250000; divided by 50000
        // this gives 5.00.
        double multipleResult = new BigDecimal(totalShareT)
                .multiply(new BigDecimal(lastPrice))
                .multiply(new BigDecimal(season * 25))
                .divide(new BigDecimal(epsT), 2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        return multipleResult;
    }
    /**
     * 设置PE
     * @param season:      季度
     * @param eps:         净利润
     */
    public void setPE(int season, double eps) {
        // Zero inputs leave the stored profit, season and PE unchanged, so only the display is
        // rebuilt; the guard also keeps the BigDecimal divide away from zero.
        if (eps != 0 && season != 0) {
            this.dNetProfit = eps;
            this.season = season;
            double curPrice = lastSale <= 0 ? yesterdayClosePrice : lastSale;
            // Uses totalShares from an earlier setTotalMarketValueByShare; until then the product,
            // and so the PE, is 0.
            this.pe = getPeUseEPS(totalShares, curPrice, season, eps);
        }
        displayPE = getDisplayValue(lastSale, this.pe, 2, false, false);
    }

    public void setPE(int pe) {
        int pieces = decimalNum < 2 ? 2 : decimalNum;
        // Raw PE is read at scale 3 and rounded to at least 2 decimals, but it is always shown
        // with 2.
        this.pe = PriceFormatter.roundScaled(pe, 3, pieces);
        displayPE = getDisplayValue(lastSale, this.pe, 2, false, false);
    }
    public String getDisplayPE() {
        return displayPE;
    }

    /** -------换手---------- */
    /**
     * @param turnoverRatio  换手
     */
    public void setTurnoverRatio(int turnoverRatio, int numerator) {
        // The caller supplies the raw scale as numerator. The value keeps at least 2 decimals and
        // is shown as a percent with 2.
        int pieces = decimalNum < 2 ? 2 : decimalNum;

        this.turnoverRatio = PriceFormatter.roundScaled(turnoverRatio, numerator, pieces);
        displayTurnoverRatio = getDisplayValue(lastSale, this.turnoverRatio, 2, true, false);
    }
    public String getDisplayTurnoverRatio() {
        return displayTurnoverRatio;
    }

    /** -------量比---------- */
    /**
     * @param liangBi        原始量比
     */
    public void setLiangBi(int liangBi, int numerator) {
        int pieces = decimalNum < 2 ? 2 : decimalNum;
        // Same pattern as turnover, without the percent flag.
        this.liangBi = PriceFormatter.roundScaled(liangBi, numerator, pieces);
        displayLiangBi = getDisplayValue(lastSale, this.liangBi, 2, false, false);
    }
    public String getDisplayLiangBi() {
        return displayLiangBi;
    }

    /** -------现手---------- */
    /**
     * @param nowHand  现手
     */
    public void setNowHand(long nowHand) {
        this.nowHand = nowHand;
        // Same three display states as setTradeVolume: no price gives the placeholder, and a price
        // with no hands gives a zero string.
        if (lastSale <= 0 || this.nowHand <= 0) {
            /** 停牌是 未交易 */
            displayNowHand = lastSale > 0 ? PriceFormatter.zeroValue(0) : PriceFormatter.PLACEHOLDER;
        } else {
            displayNowHand = AmountFormat.formatShort(nowHand);
        }
    }
    public String getDisplayNowHand() {
        return displayNowHand;
    }

    /** -------买卖标志---------- */
    public void setBSFlag(int bSFlag) { this.bSFlag = bSFlag; }
    public int getBSFlag() { return bSFlag; }

    /** -------振幅---------- */
    /**
     * @param delta          原始振幅
     */
    public void setDelta(int delta) {
        int pieces = decimalNum < 2 ? 2 : decimalNum;
        // Raw amplitude is read at scale 2, kept to at least 2 decimals and shown as a percent.
        this.delta = PriceFormatter.roundScaled(delta, 2, pieces);
        displayDelta = getDisplayValue(lastSale, this.delta, 2, true, false);
    }
    public void setDelta() {
        // A missing close or high, or a high below the low, gives an amplitude of 0.
        if (yesterdayClosePrice <= 0 || highPrice <= 0 || highPrice < lowPrice) {
            delta = 0;
        } else {
            // For example, high 11, low 9 and close 10 give (11 − 9) × 100 / 10 = 20.
            delta = PriceFormatter.roundScaled((highPrice - lowPrice) * 100 / yesterdayClosePrice, 0, 2);
        }
        displayDelta = getDisplayValue(lastSale, this.delta, 2, true, false);
    }
    public String getDisplayDelta() {
        return displayDelta;
    }

    /** -------净值---------- */
    /**
     * @param netVal         原始净值
     */
    public void setNetVal(int netVal) {
        int pieces = decimalNum < 2 ? 2 : decimalNum;
        // Raw net value is read at scale 3, like setPE(int).
        this.netVal = PriceFormatter.roundScaled(netVal, 3, pieces);
        displayNetVal = getDisplayValue(lastSale, this.netVal, 2, false, false);
    }

    public void setNetValByDrIEPA(long lastSale, int iDrIEPA) {
        // Leaves the previous net value in place when either input is not positive.
        if (lastSale <= 0 || iDrIEPA <= 0) {
            return;
        }
        // Divides the raw price with no scale. For example, 1000 / 4 gives 250.00.
        this.netVal = PriceFormatter.roundScaled(lastSale * 1.0d / iDrIEPA, 0, 2);
        displayNetVal = getDisplayValue(lastSale, this.netVal, 2, false, false);
    }


    public void setNetValByDrIEPA(int iDrIEPA) {
        // Storing the ratio lets setLastSale recompute the net value when a new price arrives.
        this.iDrIEPA = iDrIEPA;
        if (iDrIEPA <= 0) {
            netVal = 0;
        } else {
            // Falls back to yesterday close when there is no trade price.
            double curLastSale = lastSale <= 0 ? yesterdayClosePrice : lastSale;
            // The divisor is the ratio rounded with the price scale, and the quotient keeps at
            // least 2 decimals.
            netVal = PriceFormatter.roundScaled(curLastSale
                    / PriceFormatter.roundScaled(iDrIEPA, priceScale, decimalNum < 2 ? 2 : decimalNum), 0, decimalNum < 2 ? 2 : decimalNum);
        }
        displayNetVal = getDisplayValue(lastSale, this.netVal, 2, false, false);
    }

    public String getDisplayNetVal() {
        return displayNetVal;
    }

    /** -------3分钟涨幅---------- */
    /**
     * @param growth3min         原始3分钟涨幅
     */
    public void setGrowth3min(int growth3min, int numerator) {
        int pieces = decimalNum < 2 ? 2 : decimalNum;
        // The caller supplies the raw scale; the value is shown as a signed percent with 2
        // decimals.
        this.growth3min = PriceFormatter.roundScaled(growth3min, numerator, pieces);
        displayGrowth3min = getDisplayValue(lastSale, this.growth3min, 2, true, true);
    }
    public String getDisplayGrowth3min() {
        return displayGrowth3min;
    }

    /** -------------------------------------------------------- */
    /** -------显示滴答数据---------- */
    /**
     * @param lastSale               最新价
     * @param yesterdayClose         要显示的数值
     * @param decimalNum             小数位数
     * @param  isPercent             是否为百分比值
     * @param  isShowAdd             是否显示正负号 -- 此处只支持正数增加正号
     */
    private static String getDisplayValue(double lastSale, double yesterdayClose, int decimalNum, boolean isPercent, boolean isShowAdd) {
        // The first argument only decides between the placeholder and a zero string: no price and
        // a zero value gives the placeholder.
        if (lastSale <= 0 && yesterdayClose == 0) {
            return PriceFormatter.PLACEHOLDER;
        }

        String displayValue;
        // Zero gets a dedicated zero string with the requested decimals; any other value is
        // formatted to that many places.
        if (yesterdayClose == 0) {
            displayValue = PriceFormatter.zeroValue(decimalNum);
        } else {
            displayValue = PriceFormatter.format(yesterdayClose, decimalNum);
        }

        if (isPercent) {
            displayValue += "";
        }

        if (isShowAdd && yesterdayClose > 0) {
            displayValue = "" + displayValue;
        }

        return displayValue;
    }

    @Override
    public Object clone() {
        // This is a shallow Object.clone copy. The catch cannot be reached while the class
        // implements Cloneable, so null is never returned in practice.
        StockInfo o = null;
        try{
            o = (StockInfo)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getDisplayLastSaleValue() {
        return getDisplayPriceValue(getDisplayLastSale());
    }

    public String getDisplayNetDeltaValue() {
        return getDisplayPriceValue(getDisplayNetDelta());
    }

    public String getDisplayParentChgValue() {
        return getDisplayPriceValue(getDisplayParentChg());
    }

    /**
     * Turns null and the placeholder into an empty string for the three ...Value getters.
     */
    private static String getDisplayPriceValue(String displayPrice) {
        if (displayPrice == null) {
            return "";
        }

        if (displayPrice.equals(PriceFormatter.PLACEHOLDER)) {
            return "";
        }

        return displayPrice;
    }

    /** 获取最新价的变化 */
    public int getChangeLastSaleValue() {
        return changeLastSaleValue;
    }

    /** 最新价是否无变化 */
    public boolean getChangeLastSaleFlag() {
        return changeLastSaleValue == 0;
    }

    public void setLastSaleNotChange() {
        this.changeLastSaleValue = 0;
    }

    /**
     * Call this before setLastSale, since it compares against the price still stored.
     */
    public void setChangeLastSaleFlag(double newLastSale) {
        if(newLastSale == 0) {
            this.changeLastSaleValue = 0;
            return;
        }

        // A lower incoming price gives 1 and a higher one gives -1. For example, a stored 10.00
        // and a new 9.80 give 1.
        this.changeLastSaleValue = newLastSale < lastSale ? 1 : (newLastSale > lastSale ? -1 : 0);
    }
    public void setRongZiRongQuanFlag(boolean rongZiRongQuanFlag) {
        this.rongZiRongQuanFlag = rongZiRongQuanFlag;
    }

    public boolean getRongZiRongQuanFlag() {
        return rongZiRongQuanFlag;
    }
    public void setStockStatus(int stockStatus) {
        this.stockStatus = stockStatus;
    }
    /** 是否停牌 */
    public boolean isSuspension() {
        return stockStatus == 2;
    }
    /**
     * Status 1; like suspension, it replaces percent change in sort-column display.
     */
    public boolean isSidecar() {
        return stockStatus == 1;
    }

    public void setTradeFlag(int tradeFlag) {
        this.tradeFlag = tradeFlag;
    }

    /** 是否可以显示BT/AT的行情数据 */
    public boolean isBTorATHQVisible() {
        // Suspension hides BT/AT, and so does the default tradeFlag 0.
        if (isSuspension()) {
            return false;
        }

        // Flag 2 needs a positive BT price, and flags 1 and 3 need a positive AT price.
        if (tradeFlag == 2 && bTLastSale > 0
                || (tradeFlag == 1 || tradeFlag == 3) && aTLastSale > 0) {
            return true;
        }

        return false;
    }

    /** 获取 BT/AT */
    public String getBTorATFlag() {
        // Returns an empty string when BT/AT is hidden; otherwise the result of a LocaleResources
        // lookup.
        if (!isBTorATHQVisible()) {
            return "";
        }

        String text;
        String alternateText;
        if (tradeFlag == 2) {
            text = "";
            alternateText = "";
        } else {
            text = "";
            alternateText = "";
        }
        return LocaleResources.getString(text, alternateText);
    }

    /** 获取 BT/AT 涨跌 */
    public double getBTorATNetDelta() {
        if (!isBTorATHQVisible()) {
            return 0;
        }

        // Returns 0 when hidden, so callers can't tell a hidden value from a zero change.
        return tradeFlag == 2 ? bTNetDelta : aTNetDelta;
    }

    /** 设置原始BT最新价*/
    public void setBTLastSale(long bTLastSale, boolean isForex) {
        // Same rounding and display pattern as setLastSale, without the derived recomputation.
        this.bTLastSale = PriceFormatter.roundScaled(bTLastSale, priceScale, decimalNum);
        int showNum = decimalNum;
        if (isForex) {
            showNum = PriceFormatter.precisionOf(this.bTLastSale, decimalNum);
        }
        displayBTLastSale = getDisplayValue(this.bTLastSale, this.bTLastSale, showNum, false, false);
    }

    /** 设置原始BT涨幅*/
    public void setBTParentChg(long bTParentChg) {
        this.bTParentChg = PriceFormatter.roundScaled(bTParentChg, 2, 2);
        // Displays with the BT price as reference, so set the BT price first.
        displayBTParentChg = getDisplayValue(bTLastSale, this.bTParentChg, 2, true, true);
    }

    /** 设置原始BT涨跌*/
    public void setBTNetDelta(long bTNetDelta, boolean isForex) {
        this.bTNetDelta = PriceFormatter.roundScaled(bTNetDelta, priceScale, decimalNum);
        int showNum = decimalNum;
        if (isForex) {
            showNum = PriceFormatter.precisionOf(this.bTNetDelta, decimalNum);
        }
        displayBTNetDelta = getDisplayValue(bTLastSale, this.bTNetDelta, showNum, false, true);
    }


    /** 设置原始AT最新价 */
    public void setATLastSale(long aTLastSale, boolean isForex) {
        // AT counterpart of setBTLastSale.
        this.aTLastSale = PriceFormatter.roundScaled(aTLastSale, priceScale, decimalNum);
        int showNum = decimalNum;
        if (isForex) {
            showNum = PriceFormatter.precisionOf(this.aTLastSale, decimalNum);
        }
        displayATLastSale = getDisplayValue(this.aTLastSale, this.aTLastSale, showNum, false, false);
    }

    /** 设置原始AT涨幅 */
    public void setATParentChg(long aTParentChg) {
        this.aTParentChg = PriceFormatter.roundScaled(aTParentChg, 2, 2);
        // Displays with the AT price as reference, so set the AT price first.
        displayATParentChg = getDisplayValue(aTLastSale, this.aTParentChg, 2, true, true);
    }

    /** 设置原始AT涨跌 */
    public void setATNetDelta(long aTNetDelta, boolean isForex) {
        this.aTNetDelta = PriceFormatter.roundScaled(aTNetDelta, priceScale, decimalNum);
        int showNum = decimalNum;
        if (isForex) {
            showNum = PriceFormatter.precisionOf(this.aTNetDelta, decimalNum);
        }
        displayATNetDelta = getDisplayValue(aTLastSale, this.aTNetDelta, showNum, false, true);
    }

    public int getBelongMarketValue() {
        return belongMarketValue;
    }

    public void setBelongMarketValue(int belongMarketValue) {
        this.belongMarketValue = belongMarketValue;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    /** 排序时，根据id获取数值
     *
     * @param sortId  排序字段id
     */
    public double getValue(int sortId) {
        // Non-positive or unknown ids give 0, so such rows sort together.
        if (sortId <= 0) {
            return 0;
        }
        double sortValue = 0;
        switch (sortId) {
            case 1:
                sortValue = lastSale;
                break;
            case 2:
                sortValue = parentChg;
                break;
            case 3:
                sortValue = netDelta;
                break;
            case 4:
                sortValue = growth3min;
                break;
            case 5:
                // Long fields widen to double here.
                sortValue = tradeVolume;
                break;
            case 6:
                sortValue = nowHand;
                break;
            case 7:
                sortValue = tradeAmount;
                break;
            case 8:
                sortValue = liangBi;
                break;
            case 9:
                sortValue = highPrice;
                break;
            case 10:
                sortValue = lowPrice;
                break;
            case 11:
                sortValue = delta;
                break;
            case 12:
                sortValue = turnoverRatio;
                break;
            case 13:
                sortValue = pe;
                break;
            case 14:
                sortValue = netVal;
                break;
            case 15:
                sortValue = totalMarketValue;
                break;
            case 16:
                sortValue = netMarketValue;
                break;
            default:
                break;
        }
        return sortValue;
    }

    /** 排序时，根据id获取显示值
     *
     * @param sortId  排序字段id
     */
    public String getDisplayValue(int sortId) {
        // Non-positive and unknown ids give an empty string; null display fields give the
        // placeholder.
        if (sortId <= 0) {
            return "";
        }
        String sortValue = "";
        switch (sortId) {
            case 1:
                // A suspended stock with no trade price shows yesterday close instead.
                sortValue = isSuspension() && getLastSale() <= 0 ? getDisplayYesterdayClosePrice() : getDisplayLastSale();
                break;
            case 2:
                // Sidecar or suspended rows show a LocaleResources string instead of percent
                // change.
                sortValue = isSidecar() || isSuspension() ? LocaleResources.getString("") : getDisplayParentChg();
                break;
            case 3:
                sortValue = getDisplayNetDelta();
                break;
            case 4:
                sortValue = getDisplayGrowth3min();
                break;
            case 5:
                sortValue = getDisplayTradeVolume();
                break;
            case 6:
                sortValue = getDisplayNowHand();
                break;
            case 7:
                sortValue = getDisplayTradeAmount();
                break;
            case 8:
                sortValue = getDisplayLiangBi();
                break;
            case 9:
                sortValue = getDisplayHighPrice();
                break;
            case 10:
                sortValue = getDisplayLowPrice();
                break;
            case 11:
                sortValue = getDisplayDelta();
                break;
            case 12:
                sortValue = getDisplayTurnoverRatio();
                break;
            case 13:
                sortValue = getDisplayPE();
                break;
            case 14:
                sortValue = getDisplayNetVal();
                break;
            case 15:
                sortValue = getDisplayTotalMarketValue();
                break;
            case 16:
                sortValue = getDisplayNetMarketValue();
                break;
            default:
                break;
        }

        return sortValue == null ? PriceFormatter.PLACEHOLDER : sortValue;
    }

    /** 排序时，根据id获取显示值(BT/AT)
     *
     * @param sortId  排序字段id
     */
    public String getDisplayBTorATValue(int sortId) {
        // Only ids 1–3 map to BT/AT values; all other ids, or a hidden state, give an empty
        // string.
        if (sortId <= 0) {
            return "";
        }

        if (!isBTorATHQVisible()) {
            return "";
        }

        String sortValue = "";
        switch (sortId) {
            case 1:
                // tradeFlag 2 selects BT; the visibility check above leaves flags 1 and 3, which
                // select AT.
                sortValue = tradeFlag == 2 ? displayBTLastSale : displayATLastSale;
                break;
            case 2:
                sortValue = tradeFlag == 2 ? displayBTParentChg : displayATParentChg;
                break;
            case 3:
                sortValue = tradeFlag == 2 ? displayBTNetDelta : displayATNetDelta;
                break;
            default:
                break;
        }

        // Unlike getDisplayValue(int), a display field that was never set is returned as null.
        return sortValue;
    }

}
