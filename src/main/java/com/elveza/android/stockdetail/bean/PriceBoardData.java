/*
 * Holds the quote board of one security as display text, with most fields starting at
 * PriceFormatter.PLACEHOLDER so anything not yet filled shows the placeholder. A few methods
 * derive display text from these strings: time, bid/ask ranges and a change rate, each parsing the
 * needed fields with PriceFormatter.parseDouble and handing the numbers back to PriceFormatter for
 * formatting. Static helpers map a value or a pair of values to a skin text colour through
 * ResourceUtil. copy() gives an independent snapshot because every field is a primitive, a String
 * or an enum.
 */
package com.elveza.android.stockdetail.bean;

import android.graphics.Color;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;

public class PriceBoardData implements Cloneable {

    /**
     * Which session the board shows; starts as NON.
     */
    public enum DisplayType {
        PRE, POST, NON
    }

    public long timestamp;
    public int rank;
    public String name = PriceFormatter.PLACEHOLDER;
    public String code = PriceFormatter.PLACEHOLDER;
    public String latestPrice = PriceFormatter.PLACEHOLDER;
    public String openPrice = PriceFormatter.PLACEHOLDER;
    public String highPrice = PriceFormatter.PLACEHOLDER;
    public String lowPrice = PriceFormatter.PLACEHOLDER;
    public String prevClose = PriceFormatter.PLACEHOLDER;
    public String volume = PriceFormatter.PLACEHOLDER;
    public String amount = PriceFormatter.PLACEHOLDER;
    public String turnoverRate = PriceFormatter.PLACEHOLDER;
    public String bidPrice = PriceFormatter.PLACEHOLDER;
    public String askPrice = PriceFormatter.PLACEHOLDER;
    public String bidVolume = PriceFormatter.PLACEHOLDER;
    public String askVolume = PriceFormatter.PLACEHOLDER;
    public String peRatio = PriceFormatter.PLACEHOLDER;
    public String pbRatio = PriceFormatter.PLACEHOLDER;
    public String marketValue = PriceFormatter.PLACEHOLDER;
    public String floatValue = PriceFormatter.PLACEHOLDER;
    public String dividend = PriceFormatter.PLACEHOLDER;
    public String bonus = PriceFormatter.PLACEHOLDER;
    public String exRights = PriceFormatter.PLACEHOLDER;
    public String indexPoint = PriceFormatter.PLACEHOLDER;
    public boolean suspended = false;
    public String industry = PriceFormatter.PLACEHOLDER;
    public String region = PriceFormatter.PLACEHOLDER;
    public String concept = PriceFormatter.PLACEHOLDER;
    public String highLimit = PriceFormatter.PLACEHOLDER;
    public String lowLimit = PriceFormatter.PLACEHOLDER;
    public String limitUp = PriceFormatter.PLACEHOLDER;
    public String limitDown = PriceFormatter.PLACEHOLDER;
    public String commission = PriceFormatter.PLACEHOLDER;
    public String stockType = PriceFormatter.PLACEHOLDER;
    public String ratio = PriceFormatter.PLACEHOLDER;
    public String tradingStatus = PriceFormatter.PLACEHOLDER;
    public String sector = PriceFormatter.PLACEHOLDER;
    public String market = PriceFormatter.PLACEHOLDER;
    public String exchange = PriceFormatter.PLACEHOLDER;
    public String currency = PriceFormatter.PLACEHOLDER;
    public String profit = PriceFormatter.PLACEHOLDER;
    public String netAsset = PriceFormatter.PLACEHOLDER;
    public String eps = PriceFormatter.PLACEHOLDER;
    public String bps = PriceFormatter.PLACEHOLDER;
    public String roe = PriceFormatter.PLACEHOLDER;

    // Values of the quote board's extra fields (formatted text unless typed otherwise).
    public String turnover = PriceFormatter.PLACEHOLDER;
    public String changeValue = PriceFormatter.PLACEHOLDER;
    public String changePercent = PriceFormatter.PLACEHOLDER;
    public String preClose = PriceFormatter.PLACEHOLDER;
    public String tradeStatus = PriceFormatter.PLACEHOLDER;
    public String tradeTime = PriceFormatter.PLACEHOLDER;
    public String tradeRegion = PriceFormatter.PLACEHOLDER;
    public String change = PriceFormatter.PLACEHOLDER;
    public String volumeRatio = PriceFormatter.PLACEHOLDER;
    public String changeRate = PriceFormatter.PLACEHOLDER;
    public String flatCount = PriceFormatter.PLACEHOLDER;
    public String riseCount = PriceFormatter.PLACEHOLDER;
    public String position = PriceFormatter.PLACEHOLDER;
    public String outerVolume = PriceFormatter.PLACEHOLDER;
    public String orderRatio = PriceFormatter.PLACEHOLDER;
    public String open = PriceFormatter.PLACEHOLDER;
    public String low = PriceFormatter.PLACEHOLDER;
    public String innerVolume = PriceFormatter.PLACEHOLDER;
    public String indicatorType = PriceFormatter.PLACEHOLDER;
    public String imbalanceVolume = PriceFormatter.PLACEHOLDER;
    public String high = PriceFormatter.PLACEHOLDER;
    public String fallCount = PriceFormatter.PLACEHOLDER;
    public String extendedChange = PriceFormatter.PLACEHOLDER;
    public String dailyIncrease = PriceFormatter.PLACEHOLDER;
    public String auctionPrice = PriceFormatter.PLACEHOLDER;
    public String volumeIndicator = PriceFormatter.PLACEHOLDER;
    public String volumeInLots = PriceFormatter.PLACEHOLDER;
    public String upCount = PriceFormatter.PLACEHOLDER;
    public String underlyingCode = PriceFormatter.PLACEHOLDER;
    public String underlyingChange = PriceFormatter.PLACEHOLDER;
    public String settle = PriceFormatter.PLACEHOLDER;
    public String referencePrice = PriceFormatter.PLACEHOLDER;
    public String netValue = PriceFormatter.PLACEHOLDER;
    public String extendedPrice = PriceFormatter.PLACEHOLDER;
    public String extendedChangeRate = PriceFormatter.PLACEHOLDER;
    public String downCount = PriceFormatter.PLACEHOLDER;
    public String usTurnoverRate = PriceFormatter.PLACEHOLDER;
    public String upValue = PriceFormatter.PLACEHOLDER;
    public String underlyingName = PriceFormatter.PLACEHOLDER;
    public String strikePrice = PriceFormatter.PLACEHOLDER;
    public String referenceValue = PriceFormatter.PLACEHOLDER;
    public String putIv = PriceFormatter.PLACEHOLDER;
    public String positionDelta = PriceFormatter.PLACEHOLDER;
    public String peTtm = PriceFormatter.PLACEHOLDER;
    public String optionName = PriceFormatter.PLACEHOLDER;
    public String hSharePreClose = PriceFormatter.PLACEHOLDER;
    public String hShareLatest = PriceFormatter.PLACEHOLDER;
    public String fundIncome = PriceFormatter.PLACEHOLDER;
    public String foreignSettle = PriceFormatter.PLACEHOLDER;
    public String foreignAsk = PriceFormatter.PLACEHOLDER;
    public String extendedTime = PriceFormatter.PLACEHOLDER;
    public String extendedChangePercent = PriceFormatter.PLACEHOLDER;
    public String downValue = PriceFormatter.PLACEHOLDER;
    public String discountPremium = PriceFormatter.PLACEHOLDER;
    public String daysToExercise = PriceFormatter.PLACEHOLDER;
    public String convertPrice = PriceFormatter.PLACEHOLDER;
    public String controlCount = PriceFormatter.PLACEHOLDER;
    public String callIv = PriceFormatter.PLACEHOLDER;
    public String buyStrength = PriceFormatter.PLACEHOLDER;
    public String bondPreClose = PriceFormatter.PLACEHOLDER;
    public String bondLatest = PriceFormatter.PLACEHOLDER;
    public String bid = PriceFormatter.PLACEHOLDER;
    public String bSharePreClose = PriceFormatter.PLACEHOLDER;
    public String bShareLatest = PriceFormatter.PLACEHOLDER;
    public String averageYield = PriceFormatter.PLACEHOLDER;
    public String availableQuota = PriceFormatter.PLACEHOLDER;
    public String ask = PriceFormatter.PLACEHOLDER;
    public String amplitude = PriceFormatter.PLACEHOLDER;
    public String aSharePreClose = PriceFormatter.PLACEHOLDER;
    public String aShareLatest = PriceFormatter.PLACEHOLDER;
    public String watchdogIndicator = PriceFormatter.PLACEHOLDER;
    public String usdCnyPreClose = PriceFormatter.PLACEHOLDER;
    public String usdCnyLatest = PriceFormatter.PLACEHOLDER;
    public String underlyingPrice = PriceFormatter.PLACEHOLDER;
    public String underlyingChangeRate = PriceFormatter.PLACEHOLDER;
    public String sellStrength = PriceFormatter.PLACEHOLDER;
    public String rightsLatestQty = PriceFormatter.PLACEHOLDER;
    public String rightsHolding = PriceFormatter.PLACEHOLDER;
    public String putSettlement = PriceFormatter.PLACEHOLDER;
    public String premium = PriceFormatter.PLACEHOLDER;
    public String preSettle = PriceFormatter.PLACEHOLDER;
    public String positionDiff = PriceFormatter.PLACEHOLDER;
    public String pcr = PriceFormatter.PLACEHOLDER;
    public String openInterest = PriceFormatter.PLACEHOLDER;
    public String limitRatio = PriceFormatter.PLACEHOLDER;
    public String indexAmount = PriceFormatter.PLACEHOLDER;
    public String impliedVolatility = PriceFormatter.PLACEHOLDER;
    public String hkdCnyPreClose = PriceFormatter.PLACEHOLDER;
    public String hkdCnyLatest = PriceFormatter.PLACEHOLDER;
    public String foreignBid = PriceFormatter.PLACEHOLDER;
    public String effectiveLeverage = PriceFormatter.PLACEHOLDER;
    public String distanceRate = PriceFormatter.PLACEHOLDER;
    public String callSettlement = PriceFormatter.PLACEHOLDER;
    public String callPriceRate = PriceFormatter.PLACEHOLDER;
    public String callPrice = PriceFormatter.PLACEHOLDER;
    public String callLevelRate = PriceFormatter.PLACEHOLDER;
    public String breakEven = PriceFormatter.PLACEHOLDER;
    public String bidAskRatio = PriceFormatter.PLACEHOLDER;
    /**
     * The numeric and flag fields from here on have no initialiser, so they start at 0 or false.
     */
    public int pricePrecision;
    public int displayPrecision;
    public int displayDecimal;
    public int decimal;
    public int currencyType;
    public int amountType;
    public boolean hasRelatedBonds;
    public boolean extraBoard;
    public boolean optionBoard;
    public boolean isRights;
    public boolean delayed;
    public boolean delayTipEnabled;
    public boolean expandable;
    public long latestPriceValue;
    public long netValueRaw;
    public short priceChangeFlag;
    public short levelChangeFlag;

    /** The premium rate in per cent, or the empty text when there is no premium. */
    public String getPremiumRate() {
        // A null or placeholder premium gives the placeholder; any other text gets "%" appended
        // unchanged, e.g. "3.25" becomes "3.25%".
        return premium == null || PriceFormatter.PLACEHOLDER.equals(premium) ? PriceFormatter.PLACEHOLDER : premium + "%";
    }
    /**
     * Declared after a method but still initialised at construction, since field initialisers run
     * regardless of where they sit in the class.
     */
    public String grossMargin = PriceFormatter.PLACEHOLDER;
    public String debtRatio = PriceFormatter.PLACEHOLDER;
    public String totalShares = PriceFormatter.PLACEHOLDER;
    /**
     * A long, unlike the text fields around it, so it starts at 0 rather than the placeholder.
     */
    public long floatShares;
    public String holdRatio = PriceFormatter.PLACEHOLDER;
    public String shortRatio = PriceFormatter.PLACEHOLDER;
    public String foreignRatio = PriceFormatter.PLACEHOLDER;
    public boolean halted = false;
    public boolean enabled = true;
    public boolean changed = false;
    public String note = PriceFormatter.PLACEHOLDER;
    public String tag = PriceFormatter.PLACEHOLDER;
    public String source = PriceFormatter.PLACEHOLDER;
    public boolean locked = false;
    public String buyVolume = PriceFormatter.PLACEHOLDER;
    public String sellVolume = PriceFormatter.PLACEHOLDER;
    public String buyPriceAlt = PriceFormatter.PLACEHOLDER;
    public String sellPriceAlt = PriceFormatter.PLACEHOLDER;
    public String buyPrice = PriceFormatter.PLACEHOLDER;
    public String sellPrice = PriceFormatter.PLACEHOLDER;
    public String buyAmount = PriceFormatter.PLACEHOLDER;
    public String sellAmount = PriceFormatter.PLACEHOLDER;
    public String buyCount = PriceFormatter.PLACEHOLDER;
    public String sellCount = PriceFormatter.PLACEHOLDER;
    public String lastPrice = PriceFormatter.PLACEHOLDER;
    public String extraA = PriceFormatter.PLACEHOLDER;
    public String basePrice = PriceFormatter.PLACEHOLDER;
    public long time;
    public String date = PriceFormatter.PLACEHOLDER;
    public int sequence;
    /**
     * Volatile, so a change made on a loading thread is seen by the UI thread without locking.
     */
    public volatile boolean loading = false;
    public String extraB = PriceFormatter.PLACEHOLDER;
    public String extraC = PriceFormatter.PLACEHOLDER;
    public String extraD = PriceFormatter.PLACEHOLDER;
    public String extraE = PriceFormatter.PLACEHOLDER;
    public String extraF = PriceFormatter.PLACEHOLDER;

    public DisplayType displayType = DisplayType.NON;

    public String extraG = PriceFormatter.PLACEHOLDER;
    public String extraH = PriceFormatter.PLACEHOLDER;
    public String extraI = PriceFormatter.PLACEHOLDER;
    public String extraJ = PriceFormatter.PLACEHOLDER;
    public String extraK = PriceFormatter.PLACEHOLDER;

    public short decimals;
    public short lotSize;
    /**
     * Start as the empty string rather than the placeholder.
     */
    public String remark = "";
    public String summary = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * super.clone copies fields shallowly, which is enough here because each field is a primitive,
     * an immutable String or an enum constant. The class implements Cloneable, so the catch is not
     * reached in practice.
     */
    public PriceBoardData copy() {
        PriceBoardData object = null;
        try {
            object = (PriceBoardData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Only a non-zero time is formatted: the date text, a space, then the time cast to int and
     * passed to formatTime; a zero time gives the placeholder and the date is not read.
     */
    public String getTimeText() {
        if (time != 0) {
            return date + " " + PriceFormatter.formatTime((int) time);
        }
        return PriceFormatter.PLACEHOLDER;
    }

    /**
     * The locals shadow the fields of the same names, so this reads only buyPrice, sellPrice,
     * buyVolume, sellVolume, buyCount and sellCount; formatRange receives the price pair, then the
     * count pair, then the volume pair.
     */
    public String getTradeRangeText() {
        double bidPrice = PriceFormatter.parseDouble(buyPrice);
        double askPrice = PriceFormatter.parseDouble(sellPrice);
        double bidVolume = PriceFormatter.parseDouble(buyVolume);
        double askVolume = PriceFormatter.parseDouble(sellVolume);
        double bidCount = PriceFormatter.parseDouble(buyCount);
        double askCount = PriceFormatter.parseDouble(sellCount);
        return PriceFormatter.formatRange(bidPrice, askPrice, bidCount, askCount, bidVolume, askVolume);
    }

    /**
     * Unlike getTradeRangeText, the counts come from buyAmount and sellAmount, and inForce picks
     * which pair is passed as volumes: true reads buyVolume and sellVolume, false reads
     * buyPriceAlt and sellPriceAlt.
     */
    public String getRangeText(boolean inForce) {
        double bidPrice = PriceFormatter.parseDouble(buyPrice);
        double askPrice = PriceFormatter.parseDouble(sellPrice);
        // Both branches below overwrite these starting zeros.
        double bidVolume = 0.00;
        double askVolume = 0.00;
        if (inForce) {
            bidVolume = PriceFormatter.parseDouble(buyVolume);
            askVolume = PriceFormatter.parseDouble(sellVolume);
        } else {
            bidVolume = PriceFormatter.parseDouble(buyPriceAlt);
            askVolume = PriceFormatter.parseDouble(sellPriceAlt);
        }
        double bidCount = PriceFormatter.parseDouble(buyAmount);
        double askCount = PriceFormatter.parseDouble(sellAmount);
        return PriceFormatter.formatRange(bidPrice, askPrice, bidCount, askCount, bidVolume, askVolume);
    }

    /**
     * Uses lastPrice as the current value, buyPrice as the upper value and basePrice as the base.
     */
    public String getChangeRateText() {
        double cur = PriceFormatter.parseDouble(lastPrice);
        double max = PriceFormatter.parseDouble(buyPrice);
        double min = PriceFormatter.parseDouble(basePrice);
        // Any of the three parsing to zero gives the placeholder, which also keeps the division
        // below from dividing by zero.
        if (cur == 0 || min == 0 || max == 0) {
            return PriceFormatter.PLACEHOLDER;
        } else {
            // The ratio goes through a String and back; Double's text form round-trips exactly, so
            // the value is unchanged. E.g. buyPrice 10 and basePrice 100 give 10.0, and lastPrice
            // 15 then gives (15 / 10 - 1) * 100 = 50.0, passed on with 2 as the decimal count.
            String rate = (max * 100.0 / min) + "";
            double result = (cur / Double.valueOf(rate) - 1) * 100.0;
            return PriceFormatter.formatDecimalString(result + "", 2);
        }
    }

    /**
     * PriceFormatter.colorOf decides rise, fall or neither from the text, and getColorForValue
     * turns that into a skin colour.
     */
    public static int getColorOf(String text) {
        return getColorForValue(PriceFormatter.colorOf(text));
    }

    public static int getColorByPair(String left, String right) {
        // Equal texts, or a placeholder on the left, give the neutral skin colour without calling
        // compareColor; a null left with a non-null right is not caught here and goes on to
        // compareColor.
        if ((left != null && right != null && left.equals(right))
                || PriceFormatter.PLACEHOLDER.equals(left)) {
            return ResourceUtil.getColor(R.color.em_skin_color_66_1);
        }
        return getColorForValue(PriceFormatter.compareColor(left, right));
    }

    /**
     * Color.RED maps to the skin's red and either Color.GREEN or the second literal to the skin's
     * green; any other result, 0 included, gives the neutral colour.
     */
    private static int getColorForValue(int result) {
        int color;
        if (result == Color.RED) {
            color = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getRedColor());
        } else if (result == Color.GREEN || result == 0xFF00CC00) {
            color = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getGreenColor());
        } else {
            color = ResourceUtil.getColor(R.color.em_skin_color_66_1);
        }
        return color;
    }

}
