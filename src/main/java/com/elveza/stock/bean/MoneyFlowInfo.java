/*
 * Holds one stock's row in a money-flow list as raw numbers plus display strings that the
 * constructors compute once. Scaled integers go through PriceFormatter.roundScaled using
 * priceScale and decimalNum. Each display string comes from a getDisplayValue overload that
 * returns a placeholder when both the price and the value are zero. getValue(key) and
 * getDisplayValue(key) read the same column keys, and the latter changes two columns when trading
 * is halted. The order of setter calls matters: lastSale must come first because later placeholder
 * checks read it, and setParentChg may change decimalNum for the setters after it.
 */
package com.elveza.stock.bean;

import com.elveza.android.data.PriceFormatter;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.util.StockMarketUtil;

/**
 * @describe 资金流向
 */

public class MoneyFlowInfo {

	/**
	 * Column keys shared by getValue and getDisplayValue; each picks one numeric field and its
	 * matching display string.
	 */
	public final static int LASTSALE_KEY = 1;
	public final static int PARENTCHG_KEY = 2;
	public final static int MONEY_INFLOW = 3;//主力资金净流入
	public final static int INFLOW_SPEED = 4;//主力净流入速度
	public final static int INCREASE_RATIO = 5;//涨跌幅
	public final static int RANK = 6;


	public final static int INCREASE_RATIOIN_3DAYS = 7;
	public final static int RANKIN_3DAYS = 8;
	public final static int INCREASE_RATIOIN_10DAYS = 9;
	public final static int RANKIN_10DAYS = 10;

	private String codeWithMarket;		// 带market的code
	private String displayCode;         // 显示代码

    private String name;             // 名称

    private double lastSale;          // 最新价
    private String displayLastSale;   // 最新价显示
    private String displayYesterdayClosePrice;

    private double parentChg;         // 涨跌幅
    private String displayParentChg;  // 涨跌幅显示
    
    private double netChg;         // 涨跌额
    private String displayNetChg;  // 涨跌额显示
    
    private double netIn;             // 净流入
    private String displayNetIn;      // 净流入显示

    private double inflowSpeed;             // 净流入速度
    private String displayInflowSpeed;      // 净流入速度显示

    private double percentDec;
    private String displayPercentDec;
    private int rankRec;
    private String displayRankRec;

    private double percentDec3;
    private String displayPercentDec3;
    private int rankRec3;
    private String displayRankRec3;

    private double percentDec10;
    private String displayPercentDec10;
    private int rankRec10;
    private String displayRankRec10;

    private int decimalNum;				// 小数位数
    private int priceScale;

    /**
     * Written only by setChangeLastSaleFlag and setLastSaleNotChange, so it stays 0 until one of
     * them is called.
     */
    private int changeLastSaleValue;           // 最新价变换标志（0不变,1降低,-1升高）

    private boolean rongZiRongQuanFlag;        // 融资融券标志（true：融资融券，false：非融资融券）

    /**
     * Any nonzero value makes isTradingHalt return true.
     */
    private short stockStatus;				//当前停牌状态
    
    /**
     * Only the code, display code and trimmed name are set; every numeric field stays 0 and every
     * display string stays null, including the ones getDisplayValue(key) returns.
     */
    public MoneyFlowInfo(String code, String name) {
		super();
		this.setCodeWithMarket(code);
		this.setName(name);
	}

    /**
     * decimalNum and priceScale are assigned before setLastSale because roundScaled reads them.
     * lastSale is set before the other values because their placeholder checks test it. The change
     * percentage arrives with two implied decimals, hence the 2 passed to setParentChg.
     */
    public MoneyFlowInfo(String code, String name, long lastSale, int parentChg, long netIn, long inflowSpeed, int decimalNum, int priceScale) {

        this.setCodeWithMarket(code);
        this.setName(name);
        this.decimalNum = decimalNum;
        this.priceScale = priceScale;
        this.setLastSale(lastSale);
        this.setParentChg(parentChg, 2);
        this.setNetIn(netIn);
        this.setInflowSpeed(inflowSpeed);
    }
    
    /**
     * Here priceScale equals decimalNum, so prices are assumed to carry as many implied decimals
     * as they display. setParentChg runs before the later setters and may switch decimalNum to 2
     * for them.
     */
    public MoneyFlowInfo(String code, String name, int lastSale, int parentChg, int changeLastSale, int netIn, int percentDec,
    		int rankRec, int percentDec3, int rankRec3, int percentIn10, int rankIn10, int decimalNum) {
    	
        this.setCodeWithMarket(code);
        this.setName(name);
        this.decimalNum = decimalNum;
        this.priceScale = decimalNum;
        this.setLastSale(lastSale);
        this.setParentChg(parentChg, 2);
        this.setNetChg(changeLastSale);
        this.setNetIn(netIn);
        // Both arguments are int, so the int overload runs and formats the raw scaled value with
        // formatPrice. Example: lastSale 1050 with a change of 50 gives a yesterday close of 1000
        // before formatting.
        this.displayYesterdayClosePrice = getDisplayValue(lastSale, lastSale - changeLastSale, decimalNum, false);
        
        this.setPercentDec(percentDec);
        this.rankRec = rankRec;
        this.displayRankRec = getDisplayRankRec(rankRec);
        
        this.setPercentDec3(percentDec3);
        this.rankRec3 = rankRec3;
        this.displayRankRec3 = getDisplayRankRec(rankRec3);
        
        this.setPercentDec10(percentIn10);
        this.rankRec10 = rankIn10;
        this.displayRankRec10 = getDisplayRankRec(rankIn10);
    }

	/**
	 * Keeps displayCode derived from the same code string so the two fields cannot drift apart.
	 */
	private void setCodeWithMarket(String codeWithMarket) {
		this.codeWithMarket = codeWithMarket;
		this.displayCode = StockMarketUtil.getDisplayCodeDefault(codeWithMarket);
	}

    public String getCodeWithMarket() {
		return codeWithMarket;
	}

	public String getDisplayCode() {
        return displayCode;
    }

    public String getName() {
        return name;
    }

    public double getLastSale() {
        return lastSale;
    }

    public String getDisplayLastSale() {
        return displayLastSale;
    }

    public double getParentChg() {
        return parentChg;
    }

    public String getDisplayParentChg() {
        return displayParentChg;
    }

	public String getDisplayNetChg() {
		return displayNetChg;
	}

	public double getNetIn() {
		return netIn;
	}

	public String getDisplayNetIn() {
		return displayNetIn;
	}

	public double getInflowSpeed() {
		return inflowSpeed;
	}

	public String getDisplayInflowSpeed() {
		return displayInflowSpeed;
	}

	public double getPercentDec() {
		return percentDec;
	}

	public String getDisplayPercentDec() {
		return displayPercentDec;
	}

	public String getDisplayRankRec() {
		return displayRankRec;
	}

	public double getPercentDec3() {
		return percentDec3;
	}

	public String getDisplayPercentDec3() {
		return displayPercentDec3;
	}

	public String getDisplayRankRec3() {
		return displayRankRec3;
	}

	public double getPercentDec10() {
		return percentDec10;
	}

	public String getDisplayPercentDec10() {
		return displayPercentDec10;
	}

	public String getDisplayRankRec10() {
		return displayRankRec10;
	}

	public void setName(String name) {
        // A null name stays null; otherwise surrounding whitespace is removed.
        this.name = name != null ? name.trim() : name;
    }

    private void setLastSale(long lastSale) {
        // The value and the change are both the rounded price, so a price of exactly 0 shows the
        // placeholder and a positive price is formatted.
        this.lastSale = PriceFormatter.roundScaled(lastSale, this.priceScale, this.decimalNum);
        this.displayLastSale = getDisplayValue(this.lastSale, this.lastSale, this.decimalNum, false);
    }

    public String getDisplayYesterdayClosePrice() {
		return displayYesterdayClosePrice;
	}

	/**
	 * currentDecimalNum is the implied decimal count of the incoming parentChg. The reassignment
	 * of decimalNum persists and affects every setter called afterwards.
	 */
	private void setParentChg(long parentChg, int currentDecimalNum) {
        this.parentChg = PriceFormatter.roundScaled(parentChg, currentDecimalNum, this.decimalNum);
        this.decimalNum = getRateDecimalNum(this.decimalNum, this.codeWithMarket);
        // Codes of market type 3 or 7 always show two decimals; other codes use the possibly
        // adjusted decimalNum.
        if (StockMarketUtil.isMarketType3Code(this.codeWithMarket, -1) || StockMarketUtil.isMarketType7Code(this.codeWithMarket, -1)) {
        	this.displayParentChg = getDisplayValue(this.lastSale, this.parentChg, 2, true);
        } else {
        	this.displayParentChg = getDisplayValue(this.lastSale, this.parentChg, this.decimalNum, true);
        }
    }
    
    /**
     * Gives the placeholder when value is at most 0 and the change is 0, zeroValue when only the
     * change is 0, and otherwise the formatted change. Example: value 12.5 with change 0 gives
     * zeroValue(decimalNum); value 0 with change 0 gives the placeholder.
     */
    private static String getDisplayValue(double value, double changeValue, int decimalNum, boolean isParentChg) {
        return (value <= 0 && changeValue == 0) ? PriceFormatter.PLACEHOLDER : changeValue == 0 ? PriceFormatter.zeroValue(decimalNum)
                : (PriceFormatter.format(changeValue, decimalNum) + ( isParentChg ? "" : "" ));
    }

	/**
	 * Returns 2 for codes matched by isPrefixNBasic; otherwise returns the input unchanged.
	 */
	private int getRateDecimalNum(int decimalNum, String codeWithMarket) {
		if (StockMarketUtil.isPrefixNBasic(codeWithMarket)) {
			decimalNum = 2;
		}
		return decimalNum;
	}

	/**
	 * netChg is rounded, but the display passes the int changeLastSale alongside the double
	 * lastSale. Java therefore widens it and picks the double overload with the unrounded number.
	 */
	private void setNetChg(int changeLastSale) {
		this.netChg = PriceFormatter.roundScaled(changeLastSale, this.priceScale, this.decimalNum);
		this.displayNetChg = getDisplayValue(this.lastSale, changeLastSale, this.decimalNum, false);
	}
	
	public double getNetChg() {
		return netChg;
	}
    
    /**
     * netIn is stored unscaled. The display drops the sign through Math.abs, so -25000 and 25000
     * format the same way, and callers needing direction must read getNetIn.
     */
    private void setNetIn(long netIn) {
        this.netIn = netIn;
        if (this.lastSale == 0 && netIn == 0) {
        	this.displayNetIn = PriceFormatter.PLACEHOLDER;
        } else if (netIn == 0) {
        	this.displayNetIn = PriceFormatter.zeroValue(2);
        } else {
        	String hightLightPrefix = netIn > 0 ? "" : "";
        	this.displayNetIn = hightLightPrefix + AmountFormat.formatVolume(Math.abs(netIn));
        }
    }

    /**
     * Uses the same three-way rule as setNetIn: placeholder, zeroValue(2), or the formatted
     * magnitude with the sign dropped.
     */
    private void setInflowSpeed(long inflowSpeed) {
        this.inflowSpeed = inflowSpeed;
        if (this.lastSale == 0 && inflowSpeed == 0) {
        	this.displayInflowSpeed = PriceFormatter.PLACEHOLDER;
        } else if (inflowSpeed == 0) {
        	this.displayInflowSpeed = PriceFormatter.zeroValue(2);
        } else {
        	String hightLightPrefix = inflowSpeed > 0 ? "" : "";
        	this.displayInflowSpeed = hightLightPrefix + AmountFormat.formatVolume(Math.abs(inflowSpeed));
        }
    }
    
    /**
     * A zero rank with a nonzero price prints "0"; only a zero rank with a zero price gives the
     * placeholder.
     */
    private String getDisplayRankRec(int rankRec) {
    	return this.lastSale == 0 && rankRec == 0 ? PriceFormatter.PLACEHOLDER : String.valueOf(rankRec);
    }
    
    /**
     * Both the rounded price and the rounded percentage are doubles, so the double overload of
     * getDisplayValue applies.
     */
    private void setPercentDec(int percentDec) {
    	this.percentDec = PriceFormatter.roundScaled(percentDec, this.priceScale, this.decimalNum);
        this.displayPercentDec = getDisplayValue(this.lastSale, this.percentDec, this.decimalNum, true);
	}

    private void setPercentDec3(int percentDec3) {
        this.percentDec3 = PriceFormatter.roundScaled(percentDec3, this.priceScale, this.decimalNum);
        this.displayPercentDec3 = getDisplayValue(this.lastSale, this.percentDec3, this.decimalNum, true);
    }

    /**
     * Int overload, reached only when both arguments are int. Unlike the double overload, it tests
     * value == 0 rather than <= 0.
     */
    private static String getDisplayValue(int value, int changeValue, int decimalNum, boolean isParentChg) {
        return (value == 0 && changeValue == 0) ? PriceFormatter.PLACEHOLDER : changeValue == 0 ? PriceFormatter.zeroValue(decimalNum)
                : ((PriceFormatter.formatPrice(changeValue, decimalNum) + ( isParentChg ? "" : "" ) ));
    }

    private void setPercentDec10(int PercentDec10) {
        this.percentDec10 = PriceFormatter.roundScaled(PercentDec10, this.priceScale, this.decimalNum);
        this.displayPercentDec10 = getDisplayValue(this.lastSale, this.percentDec10, this.decimalNum, true);
    }

    public int getChangeLastSaleValue() {
        return changeLastSaleValue;
    }

    /**
     * 最新价是否变化标识（上升或下降）
     *
     * @return true：最新价无变化；false：最新价上升或下降
     */
    public boolean getChangeLastSaleFlag() {
        return this.changeLastSaleValue == 0;
    }

    public void setLastSaleNotChange() {
        this.changeLastSaleValue = 0;
    }

    /**
     * 设置最新价变换标识
     */
    public void setChangeLastSaleFlag(double currentLastSale) {

        if (currentLastSale == 0) {
            this.changeLastSaleValue = 0;
            return;
        }

        if (currentLastSale < this.lastSale) {
            this.changeLastSaleValue = 1;
        } else if (currentLastSale > this.lastSale) {
            this.changeLastSaleValue = -1;
        } else {
            this.changeLastSaleValue = 0;
        }
    }

    /**
     * 设置融资融券标志
     */
    public void setRongZiRongQuanFlag(boolean rongzi) {
        this.rongZiRongQuanFlag = rongzi;
    }

    /**
     * 是否融资融券
     *
     * @return true 融资融券；false 非融资融券
     */
    public boolean getRongZiRongQuanFlag() {
        return this.rongZiRongQuanFlag;
    }

    /**
     * 设置停牌状态
     * @param stockStatus 当前状态
     */
    public void setStockStatus(short stockStatus) {
        this.stockStatus = stockStatus;
    }

    /**
     * 判断是否停牌
     * @return true 停牌；false 未停牌
     */
    public boolean isTradingHalt() {
        return this.stockStatus != 0;
    }

    /**
     * Unknown keys return 0. The int rank fields widen to double.
     */
    public double getValue(int key) {
    	double value = 0;
    	switch (key) {
			case LASTSALE_KEY:
				value = this.lastSale;
				break;
			case PARENTCHG_KEY:
				value = this.parentChg;
				break;
			case MONEY_INFLOW:
				value = this.netIn;
				break;
			case INFLOW_SPEED:
				value = this.inflowSpeed;
				break;
			case INCREASE_RATIO:
				value = this.percentDec;
				break;
			case RANK:
				value = this.rankRec;
				break;
			case INCREASE_RATIOIN_3DAYS:
				value = this.percentDec3;
				break;
			case RANKIN_3DAYS:
				value = this.rankRec3;
				break;
			case INCREASE_RATIOIN_10DAYS:
				value = this.percentDec10;
				break;
			case RANKIN_10DAYS:
				value = this.rankRec10;
				break;
    	}
    	return value;
    }
    
    /**
     * Negative keys and keys without a case both return an empty string.
     */
    public String getDisplayValue(int key) {
    	String str = "";
        if( key < 0 )
        {
            return "";
        }
        else
        {
        	switch( key )
        	{
        	case LASTSALE_KEY:
        		// A halted stock with no positive price falls back to yesterday's close. Only the
        		// thirteen-argument constructor fills that string, so other instances return null
        		// here.
        		if(this.isTradingHalt() && this.getLastSale() <= 0){
					str = this.getDisplayYesterdayClosePrice();
				} else {
					str = this.getDisplayLastSale();
				}
	            break;
        	case PARENTCHG_KEY:
        		// While halted, a LocaleResources string replaces the change percentage.
        		if(this.isTradingHalt()){
					str = LocaleResources.getString("");
				} else {
					str = this.getDisplayParentChg();
				}
	            break;
        	case MONEY_INFLOW:
	            str = this.getDisplayNetIn();
	            break;
        	case INFLOW_SPEED:
	            str = this.getDisplayInflowSpeed();
	            break;
        	case INCREASE_RATIO:
        		str = this.getDisplayPercentDec();
	            break;
        	case RANK:
        		str = this.getDisplayRankRec();
	            break;
        	case INCREASE_RATIOIN_3DAYS:
        		str = this.getDisplayPercentDec3();
	            break;
        	case RANKIN_3DAYS:
        		str = this.getDisplayRankRec3();
	            break;
        	case INCREASE_RATIOIN_10DAYS:
        		str = this.getDisplayPercentDec10();
	            break;
        	case RANKIN_10DAYS:
        		str = this.getDisplayRankRec10();
	            break;
	        default:
	        	break;
        	}
            return str;
        }
    }
}
