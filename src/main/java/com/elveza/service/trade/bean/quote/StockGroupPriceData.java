/*
 * Caches the quote values that one stock row needs on a group screen. It holds raw numeric prices,
 * volumes and share counts, their preformatted display strings, and display color ints. It also
 * has extra blocks for paired A/H and A/B listings, index breadth counts, option data, account
 * profit figures and US pre- and post-market trades. Every instance method is a plain accessor
 * with no validation, conversion or formatting, so callers must keep each raw value and its string
 * counterpart in step themselves. Two trade-flag slots are static and so are shared by all
 * instances, and clone gives a shallow copy that shares the same Stock object with its source.
 */
package com.elveza.service.trade.bean.quote;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;

/**
 * 分组界面数据缓存
 */
public class StockGroupPriceData implements Serializable, Cloneable {


    /**
     * Log tag, used only by setUsaTradeFlag when it records each update of the shared US flag
     * array.
     */
    private static final String TAG = "StockGroupPriceData";

    /**
     * 盘口图标--当前交易状态
     */
    private static TradeFlag tradeFlag;
    /**
     * Static, so one lock serves every instance; it guards only reads and writes of usaTradeFlag,
     * not tradeFlag or any instance field.
     */
    private static final Object lockObject = new Object();
    /**
     * Shared by all rows rather than stored per stock; being static it is neither serialized with
     * an instance nor copied by clone.
     */
    private static TradeFlag[] usaTradeFlag;

    /**
     * Java serialization writes this reference with the row, so writing an instance needs the
     * Stock object to be serializable, else NotSerializableException is thrown; clone shares it
     * rather than copying it.
     */
    private Stock stock;           // 股票名字、代码、市场
    /**
     * Starts false, which by the field comment reads as suspended until setStockStatus(true) is
     * called.
     */
    private boolean stockStatus;   // 标明该股票是否停牌，true交易中，false停牌
    private boolean push;          // 标明是否可以接收推送
    /**
     * Both start at 0 and the setters store any int as given, with no check that start is before
     * end.
     */
    private int startTime = 0, endTime = 0;
    private int settleColor;
    /**
     * buyOne and sellOne have no initializer, so their getters return null until set, unlike most
     * string fields here that start as "".
     */
    private String buyOne;
    private String sellOne;
    /**
     * These two colors, like settleColor, start at Java's 0 default rather than the -1 that most
     * other color fields use.
     */
    private int buyOneColor;
    private int sellOneColor;

    // 分组信息中所用数据
    private int season = 0;
    /**
     * Raw long values stored exactly as passed in; no scaling happens here, so the caller's
     * decimal convention carries straight through to readers.
     */
    private long meigushouyi = 0;// 每股收益
    private long meigujinzichan = 0;// 每股净资产
    /**
     * Raw value paired with strNewPrice; setting one never updates the other, so a row can show a
     * string that no longer matches this number if only one is set.
     */
    private long newPrice = 0;//新价
    /**
     * deltaRate, deltaPrice and changeRate are int while prices are long; setDeltaRate(150) makes
     * getDeltaRate() return 150, with no conversion in either direction.
     */
    private int deltaRate = 0;    //涨跌幅
    private int deltaPrice = 0;   //涨跌额
    private long lowPrice = 0;    //最低价
    private long highPrice = 0; //最高价
    private long topprice = 0; //涨停价
    private long limitprice = 0; //跌停价
    private long amount = 0;       //成交量
    private int changeRate = 0;   //换手率
    private long yesterdayClosePrice = 0; //昨收
    /**
     * These colors start at -1 instead of 0 and keep that value until a setter replaces it, so a
     * fresh row can be told apart from one given color 0.
     */
    private int newPriceColor = -1; //最新价颜色
    private int lowPriceColor = -1; //最低价颜色
    private int highPriceColor = -1; //最高价颜色
    private int amountColor = -1; //成交量颜色
    private int openPriceColor = -1; //开盘价颜色
    /**
     * No initializer, so this color reads as 0 until setYesterdaySettleColor runs.
     */
    private int yesterdaySettleColor;//昨结价颜色


    /**
     * Raw share count with no string counterpart in this class; the formatted market values live
     * separately in zongshizhi and liutongshizhi.
     */
    private long liutongguben = 0;

    /* 分组信息中所用数据 */
    private String strNewPrice = ""; //最新价,指数和股票格式一致
    private String strDeltaRate = ""; //涨跌幅
    private String strDeltaPrice = "";  //涨跌额
    private String strLowPrice = "";  //最低价
    private String strHighPrice = "";  //最高价
    private String strTopPrice = "";  //涨停价
    private String strDownPrice = "";  //跌停价
    private String strAmount = ""; //成交量
    private String strChangeRate = ""; //换手率
    private String strYesterdayClosePrice = ""; //昨收
    /**
     * Held as short, so a caller with an int must cast; a value such as 40000 wraps to a negative
     * number on that narrowing.
     */
    private short delLen = 0;    // 涨跌长度
    private short delLen2 = 0;    //涨跌长度2
    private String chenjiaoE = "";     // 成交额
    private String shiyin = "";        // 市盈率
    private String zongshizhi = "";    // 总市值
    private String liutongshizhi = ""; // 流通市值
    /**
     * Raw long, kept apart from the formatted zongshizhi string; the two are set independently.
     */
    private long zongguben = 0;// 总股本
    private String liangbi = "";        // 量比
    private String strOpenPrice = "";  //开盘价

    //账户信息初始化
    private String shiJin = "";

    /**
     * yesterdaySettle, settle, deltaSettle, yesterdayChicang and deltaChicang have no initializer
     * and read as null until set, whereas diancha below starts as "".
     */
    private String yesterdaySettle;//昨结
    private String settle; //结
    private String deltaSettle; //涨跌
    private String yesterdayChicang;//昨仓
    private String deltaChicang; //仓差
    private String diancha = "";//点差

    private String zhenfu = ""; //振幅

    /**
     * Starts at -1, unlike the other numeric fields that start at 0.
     */
    private long jjJinZhi = -1; //静价净值
    private int jjJinZhiColor = -1; //静价净值颜色
    /**
     * Display text kept separately from jjJinZhi; neither setter touches the other.
     */
    private String strJjJinZhi = ""; //静价净值3

    private String out = ""; //平仓盈亏
    private String inner = ""; //持仓盈亏
    /**
     * Raw long with no initializer, so it reads 0 until set; the text for the same figure goes in
     * out.
     */
    private long outValue;//平仓
    /**
     * Unlike the other color fields, these two start at two different fixed constants instead of
     * -1 or 0, so out and inner already carry distinct colors before any setter runs.
     */
    private int outColor = -65536; //平仓盈亏颜色
    private int innerColor = -16711936; //持仓盈亏颜色
    private String inValue = ""; //持仓盈亏3
    private String exePrice = ""; //行权价
    private String chiCang = ""; //持仓
    private String remainDays = ""; //剩余

    //A+H 数据初始化
    private int ahPriceColor = -1; // A股最新价格颜色
    private int ahDeltaRateColor = -1;//A涨跌颜色
    private int ahYijiaColor = -1; //A溢价颜色
    private String ahPrice = ""; // A最新价格
    private String ahDeltaRate = "";//A涨跌幅
    private String ahClosPrice = "";//A前收盘
    private String exPrice = ""; //AH溢价
    private String ahYijia = "";//AH溢价 溢价公式
    private String exClosePrice = "";//昨日AH溢价
    private String ahTitle = ""; //A股名称
    private String ahTitle2 = ""; //A股名称
    /**
     * Raw long counterparts of the ahClosPrice and ahPrice strings, both 0 until set.
     */
    private long ahClosePriceInt = 0; //昨收
    private long ahNewPriceInt = 0; //最新价

    /**
     * Stored alongside the raw A-share prices so a reader has the decimal count that goes with
     * them; this class never applies it.
     */
    private int ahDecNumber = 0;//小数点位数

    //A/B股 , C/D股股数初始化
    private int abhLineNumber = 1;//abh拥有的行数

    private int abPriceColor = -1; // A股最新价格颜色
    private int abDeltaRateColor = -1;//A涨跌颜色
    private int abYijiaColor = -1; //A溢价颜色

    private int abhPriceColor = -1; // A股最新价格颜色
    private int abhDeltaRateColor = -1;//A涨跌颜色
    private int abhYijiaColor = -1; //A溢价颜色

    private String abPrice = ""; // B最新价格
    private String abClosPrice = "";//B前收盘
    private String abYijia = ""; //A/B溢价
    private String abTitle = ""; //B标题
    private String abhPrice = ""; // B最新价格
    private String abhDeltaRate = "";//涨跌幅
    private String abhClosPrice = "";//前收盘
    private String abhExPrice = ""; //溢价
    private String abhYijia = ""; //溢价
    private String abhExClosePrice = ""; //溢价
    private String abhTitle = ""; //股票名称
    private String abhTitle2 = ""; //股票名称


    //中金所期权
    private String bdName = "   "; //代码和名称
    /**
     * bdPrice, bdDeltaRate and bdDeltaPrice start as PriceFormatter.PLACEHOLDER rather than "",
     * and bdName as three spaces, so these getters return those defaults before data arrives.
     */
    private String bdPrice = PriceFormatter.PLACEHOLDER; //最新价
    private String bdDeltaRate = PriceFormatter.PLACEHOLDER; // 涨跌幅
    private String bdDeltaPrice = PriceFormatter.PLACEHOLDER; //涨跌额
    private String qixianCha = ""; // 期限差3
    private int qixianChaColor = -1; //期限差3 颜色
    private int bdColor = -1; //期权价格颜色

    /**
     * Plain int flag, 0 until setRongziFlag runs.
     */
    private int rongziFlag = 0;

    //定制指数
    private String equalCnt = "";//平盘数
    private String upCnt = ""; //上涨数量
    private String downCnt = "";//下跌数量
    private String low52 = "";//52周最低价格

    /**
     * bdPriceInt and bdDecNumber are kept as ints beside the option strings; this class only
     * stores them.
     */
    private int bdPriceInt = 0;//最新价颜色相关flag
    private int bdDecNumber = 0;//小数点配值

    private String high52 = "";//52周最高价格

    /**
     * No initializer, so it reads 0 until setHkFlag runs.
     */
    private int hkFlag;

    /**
     * The only double in the row, stored and returned unchanged by setNet and getNet.
     */
    private double net = 0;//实际净值结果

    //保存美股盘前盘后
    private long usaPreVolume;      //盘前成交量
    /**
     * The pre- and post-market fields start at 0, so a row that never got such a trade reads the
     * same as one whose value was 0.
     */
    private long usaPostVolume;     //盘后成交量
    private long usaPreTradePrice;  //盘前交易价
    private long usaPostTradePrice; //盘后交易价

    public long getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(long newPrice) {
        this.newPrice = newPrice;
    }

    public int getDeltaRate() {
        return deltaRate;
    }

    public void setDeltaRate(int deltaRate) {
        this.deltaRate = deltaRate;
    }

    public int getDeltaPrice() {
        return deltaPrice;
    }

    public void setDeltaPrice(int deltaPrice) {
        this.deltaPrice = deltaPrice;
    }

    public long getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(long lowPrice) {
        this.lowPrice = lowPrice;
    }

    public long getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(long highPrice) {
        this.highPrice = highPrice;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(int changeRate) {
        this.changeRate = changeRate;
    }

    public long getYesterdayClosePrice() {
        return yesterdayClosePrice;
    }

    public void setYesterdayClosePrice(long yesterdayClosePrice) {
        this.yesterdayClosePrice = yesterdayClosePrice;
    }

    public int getNewPriceColor() {
        return newPriceColor;
    }

    public void setNewPriceColor(int newPriceColor) {
        this.newPriceColor = newPriceColor;
    }

    public int getLowPriceColor() {
        return lowPriceColor;
    }

    public void setLowPriceColor(int lowPriceColor) {
        this.lowPriceColor = lowPriceColor;
    }

    public int getHighPriceColor() {
        return highPriceColor;
    }

    public void setHighPriceColor(int highPriceColor) {
        this.highPriceColor = highPriceColor;
    }

    public int getAmountColor() {
        return amountColor;
    }

    public void setAmountColor(int amountColor) {
        this.amountColor = amountColor;
    }

    public String getStrNewPrice() {
        return strNewPrice;
    }

    public void setStrNewPrice(String strNewPrice) {
        this.strNewPrice = strNewPrice;
    }

    public String getStrDeltaRate() {
        return strDeltaRate;
    }

    public void setStrDeltaRate(String strDeltaRate) {
        this.strDeltaRate = strDeltaRate;
    }

    public String getStrDeltaPrice() {
        return strDeltaPrice;
    }

    public void setStrDeltaPrice(String strDeltaPrice) {
        this.strDeltaPrice = strDeltaPrice;
    }

    public String getStrLowPrice() {
        return strLowPrice;
    }

    public void setStrLowPrice(String strLowPrice) {
        this.strLowPrice = strLowPrice;
    }

    public String getStrHighPrice() {
        return strHighPrice;
    }

    public void setStrHighPrice(String strHighPrice) {
        this.strHighPrice = strHighPrice;
    }

    public String getStrAmount() {
        return strAmount;
    }

    public void setStrAmount(String strAmount) {
        this.strAmount = strAmount;
    }

    public String getStrChangeRate() {
        return strChangeRate;
    }

    public void setStrChangeRate(String strChangeRate) {
        this.strChangeRate = strChangeRate;
    }

    public String getStrYesterdayClosePrice() {
        return strYesterdayClosePrice;
    }

    public void setStrYesterdayClosePrice(String strYesterdayClosePrice) {
        this.strYesterdayClosePrice = strYesterdayClosePrice;
    }

    public short getDelLen() {
        return delLen;
    }

    public void setDelLen(short delLen) {
        this.delLen = delLen;
    }

    public short getDelLen2() {
        return delLen2;
    }

    public void setDelLen2(short delLen2) {
        this.delLen2 = delLen2;
    }

    public String getChenjiaoE() {
        return chenjiaoE;
    }

    public void setChenjiaoE(String chenjiaoE) {
        this.chenjiaoE = chenjiaoE;
    }

    public String getShiyin() {
        return shiyin;
    }

    public void setShiyin(String shiyin) {
        this.shiyin = shiyin;
    }

    public String getZongshizhi() {
        return zongshizhi;
    }

    public void setZongshizhi(String zongshizhi) {
        this.zongshizhi = zongshizhi;
    }

    public String getLiutongshizhi() {
        return liutongshizhi;
    }

    public void setLiutongshizhi(String liutongshizhi) {
        this.liutongshizhi = liutongshizhi;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every instance field as is: primitives become independent, but
        // references such as stock, and the strings, are shared with the source. Static trade
        // flags are not part of the copy at all. Because the class implements Cloneable this call
        // does not throw here, yet the checked exception stays in the signature, so callers must
        // still catch it and cast the Object result.
        return super.clone();
    }

    public int getOpenPriceColor() {
        return openPriceColor;
    }

    public void setOpenPriceColor(int openPriceColor) {
        this.openPriceColor = openPriceColor;
    }

    public String getStrOpenPrice() {
        return strOpenPrice;
    }

    public void setStrOpenPrice(String strOpenPrice) {
        this.strOpenPrice = strOpenPrice;
    }

    public String getShiJin() {
        return shiJin;
    }

    public void setShiJin(String shiJin) {
        this.shiJin = shiJin;
    }


    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public String getInner() {
        return inner;
    }

    public void setInner(String inner) {
        this.inner = inner;
    }

    public int getOutColor() {
        return outColor;
    }

    public void setOutColor(int outColor) {
        this.outColor = outColor;
    }

    public int getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
    }

    public String getInValue() {
        return inValue;
    }

    public void setInValue(String inValue) {
        this.inValue = inValue;
    }

    public String getExePrice() {
        return exePrice;
    }

    public void setExePrice(String exePrice) {
        this.exePrice = exePrice;
    }

    public String getChiCang() {
        return chiCang;
    }

    public void setChiCang(String chiCang) {
        this.chiCang = chiCang;
    }

    public String getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(String remainDays) {
        this.remainDays = remainDays;
    }


    public int getAhPriceColor() {
        return ahPriceColor;
    }

    public void setAhPriceColor(int ahPriceColor) {
        this.ahPriceColor = ahPriceColor;
    }

    public int getAhDeltaRateColor() {
        return ahDeltaRateColor;
    }

    public void setAhDeltaRateColor(int ahDeltaRateColor) {
        this.ahDeltaRateColor = ahDeltaRateColor;
    }

    public int getAhYijiaColor() {
        return ahYijiaColor;
    }

    public void setAhYijiaColor(int ahYijiaColor) {
        this.ahYijiaColor = ahYijiaColor;
    }

    public String getAhPrice() {
        return ahPrice;
    }

    public void setAhPrice(String ahPrice) {
        this.ahPrice = ahPrice;
    }

    public String getAhDeltaRate() {
        return ahDeltaRate;
    }

    public void setAhDeltaRate(String ahDeltaRate) {
        this.ahDeltaRate = ahDeltaRate;
    }

    public String getAhClosPrice() {
        return ahClosPrice;
    }

    public void setAhClosPrice(String ahClosPrice) {
        this.ahClosPrice = ahClosPrice;
    }

    public String getExPrice() {
        return exPrice;
    }

    public void setExPrice(String exPrice) {
        this.exPrice = exPrice;
    }

    public String getAhYijia() {
        return ahYijia;
    }

    public void setAhYijia(String ahYijia) {
        this.ahYijia = ahYijia;
    }

    public String getAhTitle() {
        return ahTitle;
    }

    public void setAhTitle(String ahTitle) {
        this.ahTitle = ahTitle;
    }

    public String getExClosePrice() {
        return exClosePrice;
    }

    public void setExClosePrice(String exClosePrice) {
        this.exClosePrice = exClosePrice;
    }

    public String getHigh52() {
        return high52;
    }

    public void setHigh52(String high52) {
        this.high52 = high52;
    }

    public String getLow52() {
        return low52;
    }

    public void setLow52(String low52) {
        this.low52 = low52;
    }

    public String getUpCnt() {
        return upCnt;
    }

    public void setUpCnt(String upCnt) {
        this.upCnt = upCnt;
    }

    public String getEqualCnt() {
        return equalCnt;
    }

    public void setEqualCnt(String equalCnt) {
        this.equalCnt = equalCnt;
    }

    public String getDownCnt() {
        return downCnt;
    }

    public void setDownCnt(String downCnt) {
        this.downCnt = downCnt;
    }

    public String getBdName() {
        return bdName;
    }

    public void setBdName(String bdName) {
        this.bdName = bdName;
    }

    public String getBdPrice() {
        return bdPrice;
    }

    public void setBdPrice(String bdPrice) {
        this.bdPrice = bdPrice;
    }

    public String getBdDeltaRate() {
        return bdDeltaRate;
    }

    public void setBdDeltaRate(String bdDeltaRate) {
        this.bdDeltaRate = bdDeltaRate;
    }

    public String getBdDeltaPrice() {
        return bdDeltaPrice;
    }

    public void setBdDeltaPrice(String bdDeltaPrice) {
        this.bdDeltaPrice = bdDeltaPrice;
    }

    public int getBdColor() {
        return bdColor;
    }

    public void setBdColor(int bdColor) {
        this.bdColor = bdColor;
    }

    /**
     * 柜台项目地方用到的数据
     **/
    public int getYesterdaySettleColor() {
        // Reads 0 until set, because the field has no initializer.
        return yesterdaySettleColor;
    }

    public void setYesterdaySettleColor(int yesterdaySettleColor) {
        this.yesterdaySettleColor = yesterdaySettleColor;
    }

    public String getDeltaChicang() {
        return deltaChicang;
    }

    public void setDeltaChicang(String deltaChicang) {
        this.deltaChicang = deltaChicang;
    }

    public String getYesterdayChicang() {
        return yesterdayChicang;
    }

    public void setYesterdayChicang(String yesterdayChicang) {
        this.yesterdayChicang = yesterdayChicang;
    }

    public String getSettle() {
        // May return null, since settle has no initializer.
        return settle;
    }

    public void setSettle(String settle) {
        this.settle = settle;
    }

    public String getDeltaSettle() {
        return deltaSettle;
    }

    public void setDeltaSettle(String deltaSettle) {
        this.deltaSettle = deltaSettle;
    }

    public String getBuyOne() {
        // Returns null until setBuyOne is called.
        return buyOne;
    }

    public void setBuyOne(String buyOne) {
        this.buyOne = buyOne;
    }

    public String getSellOne() {
        return sellOne;
    }

    public void setSellOne(String sellOne) {
        this.sellOne = sellOne;
    }

    public int getBuyOneColor() {
        return buyOneColor;
    }

    public void setBuyOneColor(int buyOneColor) {
        this.buyOneColor = buyOneColor;
    }

    public int getSellOneColor() {
        return sellOneColor;
    }

    public void setSellOneColor(int sellOneColor) {
        this.sellOneColor = sellOneColor;
    }

    public int getSettleColor() {
        return settleColor;
    }

    public void setSettleColor(int settleColor) {
        this.settleColor = settleColor;
    }

    public String getYesterdaySettle() {
        return yesterdaySettle;
    }

    public void setYesterdaySettle(String yesterdaySettle) {
        this.yesterdaySettle = yesterdaySettle;
    }

    public Stock getStock() {
        // Returns the same Stock reference that was set, and that a clone of this row shares.
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public long getLiutongguben() {
        return liutongguben;
    }

    public void setLiutongguben(long liutongguben) {
        this.liutongguben = liutongguben;
    }

    public long getAhClosePriceInt() {
        return ahClosePriceInt;
    }

    public void setAhClosePriceInt(long ahClosePriceInt) {
        this.ahClosePriceInt = ahClosePriceInt;
    }

    public int getAbhDeltaRateColor() {
        return abhDeltaRateColor;
    }

    public void setAbhDeltaRateColor(int abhDeltaRateColor) {
        this.abhDeltaRateColor = abhDeltaRateColor;
    }

    public int getAbhYijiaColor() {
        return abhYijiaColor;
    }

    public void setAbhYijiaColor(int abhYijiaColor) {
        this.abhYijiaColor = abhYijiaColor;
    }

    public long getAhNewPriceInt() {
        return ahNewPriceInt;
    }

    public void setAhNewPriceInt(long ahNewPriceInt) {
        this.ahNewPriceInt = ahNewPriceInt;
    }

    public int getAhDecNumber() {
        return ahDecNumber;
    }

    public void setAhDecNumber(int ahDecNumber) {
        this.ahDecNumber = ahDecNumber;
    }

    public int getHkFlag() {
        return hkFlag;
    }

    public void setAbhClosPrice(String abhClosPrice) {
        this.abhClosPrice = abhClosPrice;
    }

    public void setHkFlag(int hkFlag) {
        this.hkFlag = hkFlag;
    }

    public int getRongziFlag() {
        return rongziFlag;
    }

    public String getAbhYijia() {
        return abhYijia;
    }

    public void setAbhYijia(String abhYijia) {
        this.abhYijia = abhYijia;
    }

    public String getAbhExClosePrice() {
        return abhExClosePrice;
    }

    public void setAbhExClosePrice(String abhExClosePrice) {
        this.abhExClosePrice = abhExClosePrice;
    }

    public String getAbhTitle() {
        return abhTitle;
    }

    public void setAbhTitle(String abhTitle) {
        this.abhTitle = abhTitle;
    }

    public String getAbhTitle2() {
        return abhTitle2;
    }

    public void setAbhTitle2(String abhTitle2) {
        this.abhTitle2 = abhTitle2;
    }

    public int getAbhLineNumber() {
        return abhLineNumber;
    }

    public void setAbhLineNumber(int abhLineNumber) {
        this.abhLineNumber = abhLineNumber;
    }

    public void setRongziFlag(int rongziFlag) {
        this.rongziFlag = rongziFlag;
    }

    public String getAhTitle2() {
        return ahTitle2;
    }

    public void setAhTitle2(String ahTitle2) {
        this.ahTitle2 = ahTitle2;
    }


    public long getZongguben() {
        return zongguben;
    }

    public void setZongguben(long zongguben) {
        this.zongguben = zongguben;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public long getMeigushouyi() {
        return meigushouyi;
    }

    public void setMeigushouyi(long meigushouyi) {
        this.meigushouyi = meigushouyi;
    }

    public boolean getStockStatus() {
        // By the field comment, true means trading and false suspended; false is the default.
        return stockStatus;
    }

    public void setStockStatus(boolean stockStatus) {
        this.stockStatus = stockStatus;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getLiangbi() {
        return liangbi;
    }

    public void setLiangbi(String liangbi) {
        this.liangbi = liangbi;
    }

    public long getJjJinZhi() {
        // Returns -1 until a value is set.
        return jjJinZhi;
    }

    public void setJjJinZhi(long jjJinZhi) {
        this.jjJinZhi = jjJinZhi;
    }

    public String getStrJjJinZhi() {
        return strJjJinZhi;
    }

    public void setStrJjJinZhi(String strJjJinZhi) {
        this.strJjJinZhi = strJjJinZhi;
    }

    public String getQixianCha() {
        return qixianCha;
    }

    public void setQixianCha(String qixianCha) {
        this.qixianCha = qixianCha;
    }

    public int getQixianChaColor() {
        return qixianChaColor;
    }

    public void setQixianChaColor(int qixianChaColor) {
        this.qixianChaColor = qixianChaColor;
    }

    public int getBdPriceInt() {
        return bdPriceInt;
    }

    public void setBdPriceInt(int bdPriceInt) {
        this.bdPriceInt = bdPriceInt;
    }

    public int getBdDecNumber() {
        return bdDecNumber;
    }

    public void setBdDecNumber(int bdDecNumber) {
        this.bdDecNumber = bdDecNumber;
    }

    public long getTopprice() {
        return topprice;
    }

    public void setTopprice(long topprice) {
        this.topprice = topprice;
    }

    public long getLimitprice() {
        return limitprice;
    }

    public void setLimitprice(long limitprice) {
        this.limitprice = limitprice;
    }

    public String getStrTopPrice() {
        return strTopPrice;
    }

    public void setStrTopPrice(String strTopPrice) {
        this.strTopPrice = strTopPrice;
    }

    public String getStrDownPrice() {
        return strDownPrice;
    }

    public void setStrDownPrice(String strDownPrice) {
        this.strDownPrice = strDownPrice;
    }

    public double getNet() {
        // Returns the double exactly as stored by setNet, 0 by default.
        return net;
    }

    public void setNet(double net) {
        this.net = net;
    }

    public int getJjJinZhiColor() {
        return jjJinZhiColor;
    }

    public void setJjJinZhiColor(int jjJinZhiColor) {
        this.jjJinZhiColor = jjJinZhiColor;
    }

    public String getDiancha() {
        return diancha;
    }

    public void setDiancha(String diancha) {
        this.diancha = diancha;
    }

    public String getZhenfu() {
        return zhenfu;
    }

    public void setZhenfu(String zhenfu) {
        this.zhenfu = zhenfu;
    }

    public long getOutValue() {
        return outValue;
    }

    public void setOutValue(long outValue) {
        this.outValue = outValue;
    }

    public long getMeigujinzichan() {
        return meigujinzichan;
    }

    public void setMeigujinzichan(long meigujinzichan) {
        this.meigujinzichan = meigujinzichan;
    }

    public boolean isPush() {
        // false until setPush(true) is called.
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }


    public static TradeFlag getTradeFlag() {
        // Static, so every row reads the same value, which is null until setTradeFlag is first
        // called; this read does not take lockObject.
        return tradeFlag;
    }

    public static void setTradeFlag(TradeFlag tFlag) {
        // Replaces the single shared value for all instances at once with a plain static
        // assignment, without taking lockObject.
        tradeFlag = tFlag;
    }

    public static TradeFlag[] getUsaTradeFlag() {
        // Holding the same lock as the setter means a reader gets the array reference last stored
        // under that lock. It returns the stored array itself, so changes a caller makes to its
        // elements alter the shared state and are not covered by the lock.
        synchronized (lockObject) {
            return usaTradeFlag;
        }
    }

    public static void setUsaTradeFlag(TradeFlag[] tFlag) {
        // The whole update runs under the lock, so log output and the stored reference come from
        // the same call even when threads race.
        synchronized (lockObject) {
            if (tFlag == null) {
                // A null argument is logged at error level, but the method does not return; it
                // still reaches the assignment below and clears the shared array.
                Logger.error(TAG, "setUsaTradeFlag usaTradeFlag is null");
            } else {
                // Builds one log line with each flag's text followed by "|". Two flags A and B
                // give "A|B|", an empty array gives nothing after the "=", and a null element
                // prints as "null".
                StringBuilder logSB = new StringBuilder();
                for (TradeFlag flag : tFlag) {
                    logSB.append(flag).append("|");
                }
                Logger.info(TAG, "setUsaTradeFlag usaTradeFlag =" + logSB.toString());
            }
            // Stores the caller's array reference, not a copy, so later changes to that array show
            // through getUsaTradeFlag.
            usaTradeFlag = tFlag;
        }
    }

    public long getUsaPreVolume() {
        // 0 until set; the value is returned exactly as stored.
        return usaPreVolume;
    }

    public void setUsaPreVolume(long usaPreVolume) {
        this.usaPreVolume = usaPreVolume;
    }

    public long getUsaPostVolume() {
        return usaPostVolume;
    }

    public void setUsaPostVolume(long usaPostVolume) {
        this.usaPostVolume = usaPostVolume;
    }

    public long getUsaPreTradePrice() {
        return usaPreTradePrice;
    }

    public void setUsaPreTradePrice(long usaPreTradePrice) {
        // Stored as a raw long with no scaling, matching the plain raw storage used for the other
        // prices here.
        this.usaPreTradePrice = usaPreTradePrice;
    }

    public long getUsaPostTradePrice() {
        return usaPostTradePrice;
    }

    public void setUsaPostTradePrice(long usaPostTradePrice) {
        this.usaPostTradePrice = usaPostTradePrice;
    }
}
