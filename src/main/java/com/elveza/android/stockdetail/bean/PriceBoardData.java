package com.elveza.android.stockdetail.bean;

import android.graphics.Color;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;

public class PriceBoardData implements Cloneable {

    public enum DisplayType {
        PRE, POST, NON
    }

    public long timestamp;
    public int rank;
    public String name = PriceFormatter.EMPTY_TEXT;
    public String code = PriceFormatter.EMPTY_TEXT;
    public String latestPrice = PriceFormatter.EMPTY_TEXT;
    public String openPrice = PriceFormatter.EMPTY_TEXT;
    public String highPrice = PriceFormatter.EMPTY_TEXT;
    public String lowPrice = PriceFormatter.EMPTY_TEXT;
    public String prevClose = PriceFormatter.EMPTY_TEXT;
    public String volume = PriceFormatter.EMPTY_TEXT;
    public String amount = PriceFormatter.EMPTY_TEXT;
    public String turnoverRate = PriceFormatter.EMPTY_TEXT;
    public String bidPrice = PriceFormatter.EMPTY_TEXT;
    public String askPrice = PriceFormatter.EMPTY_TEXT;
    public String bidVolume = PriceFormatter.EMPTY_TEXT;
    public String askVolume = PriceFormatter.EMPTY_TEXT;
    public String peRatio = PriceFormatter.EMPTY_TEXT;
    public String pbRatio = PriceFormatter.EMPTY_TEXT;
    public String marketValue = PriceFormatter.EMPTY_TEXT;
    public String floatValue = PriceFormatter.EMPTY_TEXT;
    public String dividend = PriceFormatter.EMPTY_TEXT;
    public String bonus = PriceFormatter.EMPTY_TEXT;
    public String exRights = PriceFormatter.EMPTY_TEXT;
    public String indexPoint = PriceFormatter.EMPTY_TEXT;
    public boolean suspended = false;
    public String industry = PriceFormatter.EMPTY_TEXT;
    public String region = PriceFormatter.EMPTY_TEXT;
    public String concept = PriceFormatter.EMPTY_TEXT;
    public String highLimit = PriceFormatter.EMPTY_TEXT;
    public String lowLimit = PriceFormatter.EMPTY_TEXT;
    public String limitUp = PriceFormatter.EMPTY_TEXT;
    public String limitDown = PriceFormatter.EMPTY_TEXT;
    public String commission = PriceFormatter.EMPTY_TEXT;
    public String stockType = PriceFormatter.EMPTY_TEXT;
    public String ratio = PriceFormatter.EMPTY_TEXT;
    public String tradingStatus = PriceFormatter.EMPTY_TEXT;
    public String sector = PriceFormatter.EMPTY_TEXT;
    public String market = PriceFormatter.EMPTY_TEXT;
    public String exchange = PriceFormatter.EMPTY_TEXT;
    public String currency = PriceFormatter.EMPTY_TEXT;
    public String profit = PriceFormatter.EMPTY_TEXT;
    public String netAsset = PriceFormatter.EMPTY_TEXT;
    public String eps = PriceFormatter.EMPTY_TEXT;
    public String bps = PriceFormatter.EMPTY_TEXT;
    public String roe = PriceFormatter.EMPTY_TEXT;

    // Values of the quote board's extra fields (formatted text unless typed otherwise).
    public String turnover = PriceFormatter.EMPTY_TEXT;
    public String changeValue = PriceFormatter.EMPTY_TEXT;
    public String changePercent = PriceFormatter.EMPTY_TEXT;
    public String preClose = PriceFormatter.EMPTY_TEXT;
    public String tradeStatus = PriceFormatter.EMPTY_TEXT;
    public String tradeTime = PriceFormatter.EMPTY_TEXT;
    public String tradeRegion = PriceFormatter.EMPTY_TEXT;
    public String change = PriceFormatter.EMPTY_TEXT;
    public String volumeRatio = PriceFormatter.EMPTY_TEXT;
    public String changeRate = PriceFormatter.EMPTY_TEXT;
    public String flatCount = PriceFormatter.EMPTY_TEXT;
    public String riseCount = PriceFormatter.EMPTY_TEXT;
    public String position = PriceFormatter.EMPTY_TEXT;
    public String outerVolume = PriceFormatter.EMPTY_TEXT;
    public String orderRatio = PriceFormatter.EMPTY_TEXT;
    public String open = PriceFormatter.EMPTY_TEXT;
    public String low = PriceFormatter.EMPTY_TEXT;
    public String innerVolume = PriceFormatter.EMPTY_TEXT;
    public String indicatorType = PriceFormatter.EMPTY_TEXT;
    public String imbalanceVolume = PriceFormatter.EMPTY_TEXT;
    public String high = PriceFormatter.EMPTY_TEXT;
    public String fallCount = PriceFormatter.EMPTY_TEXT;
    public String extendedChange = PriceFormatter.EMPTY_TEXT;
    public String dailyIncrease = PriceFormatter.EMPTY_TEXT;
    public String auctionPrice = PriceFormatter.EMPTY_TEXT;
    public String volumeIndicator = PriceFormatter.EMPTY_TEXT;
    public String volumeInLots = PriceFormatter.EMPTY_TEXT;
    public String upCount = PriceFormatter.EMPTY_TEXT;
    public String underlyingCode = PriceFormatter.EMPTY_TEXT;
    public String underlyingChange = PriceFormatter.EMPTY_TEXT;
    public String settle = PriceFormatter.EMPTY_TEXT;
    public String referencePrice = PriceFormatter.EMPTY_TEXT;
    public String netValue = PriceFormatter.EMPTY_TEXT;
    public String extendedPrice = PriceFormatter.EMPTY_TEXT;
    public String extendedChangeRate = PriceFormatter.EMPTY_TEXT;
    public String downCount = PriceFormatter.EMPTY_TEXT;
    public String usTurnoverRate = PriceFormatter.EMPTY_TEXT;
    public String upValue = PriceFormatter.EMPTY_TEXT;
    public String underlyingName = PriceFormatter.EMPTY_TEXT;
    public String strikePrice = PriceFormatter.EMPTY_TEXT;
    public String referenceValue = PriceFormatter.EMPTY_TEXT;
    public String putIv = PriceFormatter.EMPTY_TEXT;
    public String positionDelta = PriceFormatter.EMPTY_TEXT;
    public String peTtm = PriceFormatter.EMPTY_TEXT;
    public String optionName = PriceFormatter.EMPTY_TEXT;
    public String hSharePreClose = PriceFormatter.EMPTY_TEXT;
    public String hShareLatest = PriceFormatter.EMPTY_TEXT;
    public String fundIncome = PriceFormatter.EMPTY_TEXT;
    public String foreignSettle = PriceFormatter.EMPTY_TEXT;
    public String foreignAsk = PriceFormatter.EMPTY_TEXT;
    public String extendedTime = PriceFormatter.EMPTY_TEXT;
    public String extendedChangePercent = PriceFormatter.EMPTY_TEXT;
    public String downValue = PriceFormatter.EMPTY_TEXT;
    public String discountPremium = PriceFormatter.EMPTY_TEXT;
    public String daysToExercise = PriceFormatter.EMPTY_TEXT;
    public String convertPrice = PriceFormatter.EMPTY_TEXT;
    public String controlCount = PriceFormatter.EMPTY_TEXT;
    public String callIv = PriceFormatter.EMPTY_TEXT;
    public String buyStrength = PriceFormatter.EMPTY_TEXT;
    public String bondPreClose = PriceFormatter.EMPTY_TEXT;
    public String bondLatest = PriceFormatter.EMPTY_TEXT;
    public String bid = PriceFormatter.EMPTY_TEXT;
    public String bSharePreClose = PriceFormatter.EMPTY_TEXT;
    public String bShareLatest = PriceFormatter.EMPTY_TEXT;
    public String averageYield = PriceFormatter.EMPTY_TEXT;
    public String availableQuota = PriceFormatter.EMPTY_TEXT;
    public String ask = PriceFormatter.EMPTY_TEXT;
    public String amplitude = PriceFormatter.EMPTY_TEXT;
    public String aSharePreClose = PriceFormatter.EMPTY_TEXT;
    public String aShareLatest = PriceFormatter.EMPTY_TEXT;
    public String watchdogIndicator = PriceFormatter.EMPTY_TEXT;
    public String usdCnyPreClose = PriceFormatter.EMPTY_TEXT;
    public String usdCnyLatest = PriceFormatter.EMPTY_TEXT;
    public String underlyingPrice = PriceFormatter.EMPTY_TEXT;
    public String underlyingChangeRate = PriceFormatter.EMPTY_TEXT;
    public String sellStrength = PriceFormatter.EMPTY_TEXT;
    public String rightsLatestQty = PriceFormatter.EMPTY_TEXT;
    public String rightsHolding = PriceFormatter.EMPTY_TEXT;
    public String putSettlement = PriceFormatter.EMPTY_TEXT;
    public String premium = PriceFormatter.EMPTY_TEXT;
    public String preSettle = PriceFormatter.EMPTY_TEXT;
    public String positionDiff = PriceFormatter.EMPTY_TEXT;
    public String pcr = PriceFormatter.EMPTY_TEXT;
    public String openInterest = PriceFormatter.EMPTY_TEXT;
    public String limitRatio = PriceFormatter.EMPTY_TEXT;
    public String indexAmount = PriceFormatter.EMPTY_TEXT;
    public String impliedVolatility = PriceFormatter.EMPTY_TEXT;
    public String hkdCnyPreClose = PriceFormatter.EMPTY_TEXT;
    public String hkdCnyLatest = PriceFormatter.EMPTY_TEXT;
    public String foreignBid = PriceFormatter.EMPTY_TEXT;
    public String effectiveLeverage = PriceFormatter.EMPTY_TEXT;
    public String distanceRate = PriceFormatter.EMPTY_TEXT;
    public String callSettlement = PriceFormatter.EMPTY_TEXT;
    public String callPriceRate = PriceFormatter.EMPTY_TEXT;
    public String callPrice = PriceFormatter.EMPTY_TEXT;
    public String callLevelRate = PriceFormatter.EMPTY_TEXT;
    public String breakEven = PriceFormatter.EMPTY_TEXT;
    public String bidAskRatio = PriceFormatter.EMPTY_TEXT;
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
        return premium == null || PriceFormatter.EMPTY_TEXT.equals(premium) ? PriceFormatter.EMPTY_TEXT : premium + "%";
    }
    public String grossMargin = PriceFormatter.EMPTY_TEXT;
    public String debtRatio = PriceFormatter.EMPTY_TEXT;
    public String totalShares = PriceFormatter.EMPTY_TEXT;
    public long floatShares;
    public String holdRatio = PriceFormatter.EMPTY_TEXT;
    public String shortRatio = PriceFormatter.EMPTY_TEXT;
    public String foreignRatio = PriceFormatter.EMPTY_TEXT;
    public boolean halted = false;
    public boolean enabled = true;
    public boolean changed = false;
    public String note = PriceFormatter.EMPTY_TEXT;
    public String tag = PriceFormatter.EMPTY_TEXT;
    public String source = PriceFormatter.EMPTY_TEXT;
    public boolean locked = false;
    public String buyVolume = PriceFormatter.EMPTY_TEXT;
    public String sellVolume = PriceFormatter.EMPTY_TEXT;
    public String buyPriceAlt = PriceFormatter.EMPTY_TEXT;
    public String sellPriceAlt = PriceFormatter.EMPTY_TEXT;
    public String buyPrice = PriceFormatter.EMPTY_TEXT;
    public String sellPrice = PriceFormatter.EMPTY_TEXT;
    public String buyAmount = PriceFormatter.EMPTY_TEXT;
    public String sellAmount = PriceFormatter.EMPTY_TEXT;
    public String buyCount = PriceFormatter.EMPTY_TEXT;
    public String sellCount = PriceFormatter.EMPTY_TEXT;
    public String lastPrice = PriceFormatter.EMPTY_TEXT;
    public String extraA = PriceFormatter.EMPTY_TEXT;
    public String basePrice = PriceFormatter.EMPTY_TEXT;
    public long time;
    public String date = PriceFormatter.EMPTY_TEXT;
    public int sequence;
    public volatile boolean loading = false;
    public String extraB = PriceFormatter.EMPTY_TEXT;
    public String extraC = PriceFormatter.EMPTY_TEXT;
    public String extraD = PriceFormatter.EMPTY_TEXT;
    public String extraE = PriceFormatter.EMPTY_TEXT;
    public String extraF = PriceFormatter.EMPTY_TEXT;

    public DisplayType displayType = DisplayType.NON;

    public String extraG = PriceFormatter.EMPTY_TEXT;
    public String extraH = PriceFormatter.EMPTY_TEXT;
    public String extraI = PriceFormatter.EMPTY_TEXT;
    public String extraJ = PriceFormatter.EMPTY_TEXT;
    public String extraK = PriceFormatter.EMPTY_TEXT;

    public short decimals;
    public short lotSize;
    public String remark = "";
    public String summary = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public PriceBoardData copy() {
        PriceBoardData object = null;
        try {
            object = (PriceBoardData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getTimeText() {
        if (time != 0) {
            return date + " " + PriceFormatter.formatTime((int) time);
        }
        return PriceFormatter.EMPTY_TEXT;
    }

    public String getTradeRangeText() {
        double bidPrice = PriceFormatter.parseDouble(buyPrice);
        double askPrice = PriceFormatter.parseDouble(sellPrice);
        double bidVolume = PriceFormatter.parseDouble(buyVolume);
        double askVolume = PriceFormatter.parseDouble(sellVolume);
        double bidCount = PriceFormatter.parseDouble(buyCount);
        double askCount = PriceFormatter.parseDouble(sellCount);
        return PriceFormatter.formatRange(bidPrice, askPrice, bidCount, askCount, bidVolume, askVolume);
    }

    public String getRangeText(boolean inForce) {
        double bidPrice = PriceFormatter.parseDouble(buyPrice);
        double askPrice = PriceFormatter.parseDouble(sellPrice);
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

    public String getChangeRateText() {
        double cur = PriceFormatter.parseDouble(lastPrice);
        double max = PriceFormatter.parseDouble(buyPrice);
        double min = PriceFormatter.parseDouble(basePrice);
        if (cur == 0 || min == 0 || max == 0) {
            return PriceFormatter.EMPTY_TEXT;
        } else {
            String rate = (max * 100.0 / min) + "";
            double result = (cur / Double.valueOf(rate) - 1) * 100.0;
            return PriceFormatter.formatDecimal(result + "", 2);
        }
    }

    public static int getColorOf(String text) {
        return getColorForValue(PriceFormatter.colorOf(text));
    }

    public static int getColorByPair(String left, String right) {
        if ((left != null && right != null && left.equals(right))
                || PriceFormatter.EMPTY_TEXT.equals(left)) {
            return ResourceUtil.getColor(R.color.em_skin_color_66_1);
        }
        return getColorForValue(PriceFormatter.compareColor(left, right));
    }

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
