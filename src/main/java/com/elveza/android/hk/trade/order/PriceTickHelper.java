/*
 * Helpers for a trade order form. They work out the price step (tick) for the "+" and "-" buttons,
 * and the lot step for the quantity buttons, then apply it to the field text through NumberUtils
 * string arithmetic. Tick lookup first tries the server-supplied PriceSpread list from
 * TradeStatusHelper, matched by spreadCode and price band, and falls back to fixed tables when
 * nothing matches. Each table has an inclusive-lower variant for stepping up and an
 * exclusive-lower variant for stepping down, so a price on a band edge steps using the band on the
 * side it moves toward. The class also holds helpers for rounding quantities to lots, formatting
 * times, detecting the auction window, stored session times and risk-level colours.
 */
package com.elveza.android.hk.trade.order;

import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.NumberUtils;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.service.hk.trade.bean.PriceSpread;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.trade.security.TradeStatusHelper;
import com.elveza.stock.bean.Stock;
import com.elveza.trade.util.OrderStatusChecker;

import java.util.Calendar;
import java.util.List;

/**
 * @desc 价格最小变动单位(spreadCode)
 */
public class PriceTickHelper {

    /**
     * 输入框 "+" 按钮
     */
    public static void applyInputPriceFormat(TextView tv, String scdm, int decimalDigits,
                                             String orderType, Stock stock, String scdmCode, String spreadCode) {
        // Any failure in the tick lookup or in the arithmetic is caught below, and the field is
        // cleared rather than left with a partial value.
        try {
            double tick;

            // Only the scdm_hk order type uses the banded tables; every other order type takes the
            // US-style tick keyed on scdmCode.
            if (HkTradeDict.scdm_hk.getValue().equals(orderType)) {
                /*
                 * 计算香港tick时，按证券类型选择价格档位
                 */
                if (stock != null && stock.getStockType() == 1) {
                    // The band is chosen from scdm, not from the text in tv. Example: scdm "3",
                    // stock type 1 and no configured spread gives band [1,5), so tick is 0.002 and
                    // "3.000" becomes "3.002" before truncation.
                    tick = getPriceTick(scdm, spreadCode);
                } else {
                    tick = getHkPriceTick(scdm, spreadCode);
                }
            } else {
                tick = getUsTickSize(scdm, scdmCode);
            }

            // The tick is worked out before this check, so a blank field still runs the lookup but
            // is then left unchanged.
            String value = tv.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                return;
            }

            // The double tick is turned into a string for the add, then the result is cut to
            // decimalDigits places.
            value = NumberUtils.add3(value, tick + "");
            value = NumberUtils.truncateScale(value, decimalDigits);
            tv.setText(value);
        } catch (Exception e) {
            tv.setText("");
        }
    }

    /**
     * 计算 "+" 按钮点击后的价格值
     */
    public static String formatPriceValue(String value, int decimalDigits, double tick) {
        // With no current value the step itself is returned as the starting price, for example
        // "0.01".
        if (TextUtils.isEmpty(value)) {
            return tick + "";
        }

        String newPriceValue = "";
        // If the add or the truncation throws, the empty default is returned instead of the old
        // value.
        try {
            newPriceValue = NumberUtils.add3(value, tick + "");
            newPriceValue = NumberUtils.truncateScale(newPriceValue, decimalDigits);
        } catch (Exception e) {
        }

        return newPriceValue;
    }

    /**
     * 输入框 "-" 按钮
     */
    public static void applyPositivePriceFormat(TextView tv, String scdm, int decimalDigits,
                                                String orderType, Stock stock, String scdmCode, String spreadCode) {
        // The tick here comes from the exclusive (a,b] variants. At a band edge the step is taken
        // from the band below. Example: scdm "5" with stock type 1 gives 0.002 here but 0.005 for
        // "+".
        try {
            double tick;
            if (HkTradeDict.scdm_hk.getValue().equals(orderType)) {
                //计算香港tick时，按证券类型选择价格档位
                if (stock != null && stock.getStockType() == 1) {
                    tick = getPriceTickExclusive(scdm, spreadCode);
                } else {
                    tick = getHkPriceTickExclusive(scdm, spreadCode);
                }
            } else {
                tick = getUsTickSizeExclusive(scdm, scdmCode);
            }

            String value = tv.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                return;
            }

            // When the step would reach or pass zero, the field is pinned to "0" and no truncation
            // is applied. Otherwise the result is cut to decimalDigits places.
            value = NumberUtils.subtract3(value, tick + "");

            if (NumberUtils.compare(value + "", "0") == -1
                    || NumberUtils.compare(value + "", "0") == 0) {
                value = "0";
                tv.setText(value);
            } else {
                value = NumberUtils.truncateScale(value, decimalDigits);
                tv.setText(value);
            }
        } catch (Exception e) {
            tv.setText("");
        }
    }

    /**
     * 计算 "-" 按钮点击后的价格值
     */
    public static String formatPositivePriceValue(String value, int decimalDigits, double tick) {
        // Unlike formatPriceValue, a blank input returns blank rather than a starting step.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        String newPriceValue = "";
        try {
            newPriceValue = NumberUtils.subtract3(value, tick + "");

            // A non-positive result is replaced by an empty string before the truncation step, so
            // the price is never shown as zero or negative.
            if (NumberUtils.compare(newPriceValue + "", "0") == -1
                    || NumberUtils.compare(newPriceValue + "", "0") == 0) {
                newPriceValue = "";
            }
            newPriceValue = NumberUtils.truncateScale(newPriceValue, decimalDigits);
        } catch (Exception e) {
        }

        return newPriceValue;
    }

    /**
     * 输入框 "+" 按钮
     */
    public static void setAmountText(TextView tv, String amount, int lotSize) {
        // A blank amount starts at one lot. Otherwise lotSize is added to the text as a decimal
        // string, and any exception clears the field.
        try {
            if (TextUtils.isEmpty(amount)) {
                tv.setText(lotSize + "");
                return;
            }

            amount = NumberUtils.add3(amount, lotSize + "");
            if (NumberUtils.compare(amount + "", "") == 1) {
                amount = "";
                tv.setText(amount);
            } else {
                tv.setText(amount);
            }
        } catch (Exception e) {
            tv.setText("");
        }
    }

    /**
     * 计算 "+" 按钮点击后的数量值
     */
    public static String formatAmountValue(String value, String mrdw) {
        // parseLotSize turns a blank or unparseable mrdw into a lot size of 100, so the first tap
        // on an empty field yields "100".
        int lotSize = parseLotSize(mrdw);

        String newAmountValue = "";

        if (TextUtils.isEmpty(value)) {
            return lotSize + "";
        }

        try {
            value = NumberUtils.add3(value, lotSize + "");
            if (NumberUtils.compare(value + "", "") == 1) {
                value = "";
                newAmountValue = value;
            } else {
                newAmountValue = value;
            }
        } catch (Exception e) {
        }

        return newAmountValue;
    }

    /**
     * 输入框 "-" 按钮
     */
    public static void setPositiveAmountText(TextView tv, String amount, int lotSize) {
        // A blank amount is left alone. Subtracting a lot that reaches or passes zero shows "0".
        try {
            if (TextUtils.isEmpty(amount)) {
                return;
            }
            amount = NumberUtils.subtract3(amount, lotSize + "");

            if (NumberUtils.compare(amount + "", "0") == -1
                    || NumberUtils.compare(amount + "", "0") == 0) {
                amount = "0";
                tv.setText(amount);
            } else {
                tv.setText(amount);
            }
        } catch (Exception e) {
            tv.setText("");
        }
    }

    /**
     * 计算 "-" 按钮点击后的数量值
     */
    public static String formatPositiveAmount(String value, String mrdw) {
        // Lot size defaults to 100 as in formatAmountValue. A blank input, or a result of zero or
        // below, gives an empty string, and a failed subtraction also returns the empty default.
        int lotSize = parseLotSize(mrdw);
        String newAmountValue = "";
        if (TextUtils.isEmpty(value)) {
            return newAmountValue;
        }

        try {
            value = NumberUtils.subtract3(value, lotSize + "");

            if (NumberUtils.compare(value + "", "0") == -1
                    || NumberUtils.compare(value + "", "0") == 0) {
                value = newAmountValue;
                newAmountValue = value;
            } else {
                newAmountValue = value;
            }
        } catch (Exception e) {
        }

        return newAmountValue;
    }

    /**
     * 区间[a,b)
     */
    public static double getPriceTick(String scdm, String spreadCode) {
        // scdmPrice stays 0 when scdm cannot be parsed. It then falls into the else branch and
        // gives a tick of 0.001, unless a configured spread matches.
        double tick = 0;
        double scdmPrice = 0;

        try {
            scdmPrice = Double.parseDouble(scdm);
        } catch (Exception e) {
        }

        // 优先使用配置的价格档位差，未配置时按价格区间取值
        double spreadTick = getSpreadTickInclusive(scdm, spreadCode);
        // A configured spread value of zero counts the same as no match and falls through to the
        // fixed table.
        if (spreadTick != 0) {
            return spreadTick;
        }

        // Bands are closed below and open above. Example: 5.0 gives 0.005, 4.999 gives 0.002,
        // prices below 1 give 0.001, and 9999 or above gives 0.001.
        if (scdmPrice >= 1 && scdmPrice < 5) {
            tick = 0.002;

        } else if (scdmPrice >= 5 && scdmPrice < 10) {
            tick = 0.005;

        } else if (scdmPrice >= 10 && scdmPrice < 20) {
            tick = 0.01;

        } else if (scdmPrice >= 20 && scdmPrice < 100) {
            tick = 0.02;

        } else if (scdmPrice >= 100 && scdmPrice < 200) {
            tick = 0.05;

        } else if (scdmPrice >= 200 && scdmPrice < 500) {
            tick = 0.1;

        } else if (scdmPrice >= 500 && scdmPrice < 1000) {
            tick = 0.2;

        } else if (scdmPrice >= 1000 && scdmPrice < 2000) {
            tick = 0.5;

        } else if (scdmPrice >= 2000 && scdmPrice < 9999) {
            tick = 1.0;

        } else {
            tick = 0.001;
        }

        return tick;
    }

    /**
     * 价格区间(a,b]
     */
    public static double getPriceTickExclusive(String scdm, String spreadCode) {
        // Same bands as getPriceTick but open below and closed above. Example: 5.0 gives 0.002,
        // 5.001 gives 0.005, and 1.0 or less gives 0.001.
        double tick = 0;
        double scdmPrice = 0;

        try {
            scdmPrice = Double.parseDouble(scdm);
        } catch (Exception e) {
        }

        // 优先使用配置的价格档位差，未配置时按价格区间取值
        double spreadTick = getSpreadTickExclusive(scdm, spreadCode);
        if (spreadTick != 0) {
            return spreadTick;
        }

        if (scdmPrice > 1 && scdmPrice <= 5) {
            tick = 0.002;

        } else if (scdmPrice > 5 && scdmPrice <= 10) {
            tick = 0.005;

        } else if (scdmPrice > 10 && scdmPrice <= 20) {
            tick = 0.01;

        } else if (scdmPrice > 20 && scdmPrice <= 100) {
            tick = 0.02;

        } else if (scdmPrice > 100 && scdmPrice <= 200) {
            tick = 0.05;

        } else if (scdmPrice > 200 && scdmPrice <= 500) {
            tick = 0.1;

        } else if (scdmPrice > 500 && scdmPrice <= 1000) {
            tick = 0.2;

        } else if (scdmPrice > 1000 && scdmPrice <= 2000) {
            tick = 0.5;

        } else if (scdmPrice > 2000 && scdmPrice <= 9999) {
            tick = 1.0;

        } else {
            tick = 0.001;
        }

        return tick;
    }

    /**
     * 配置的价格档位差，区间[a,b)，未找到时为0
     */
    public static double getSpreadTickInclusive(String scdm, String spreadCode) {
        // Returns 0 when no spread matches or its spreadValue cannot be parsed. The table methods
        // read 0 as "use the fixed table".
        PriceSpread spread = findSpreadInclusive(scdm, spreadCode);
        double priceTick = 0;
        if (spread != null) {
            try {
                priceTick = Double.parseDouble(spread.getSpreadValue());
            } catch (Exception e) {
            }
        }
        return priceTick;
    }

    /**
     * Returns the first spread in list order whose spreadCode equals the given one
     * (TextUtils.equals, so two nulls match) and whose range holds the price as [priceFrom,
     * priceTo). A parse failure on scdm, or on any entry reached before a match, ends the whole
     * search with null.
     */
    public static PriceSpread findSpreadInclusive(String scdm, String spreadCode) {
        try {
            double scdmPrice = Double.parseDouble(scdm);
            List<PriceSpread> priceSpreads = TradeStatusHelper.getPriceSpreads();
            if (priceSpreads.size() > 0) {
                for (PriceSpread s : priceSpreads) {
                    if (TextUtils.equals(spreadCode, s.getSpreadCode())) { //根据spreadCode定位价格范围
                        if (Double.parseDouble(s.getPriceFrom()) <= scdmPrice && scdmPrice < Double.parseDouble(s.getPriceTo())) {
                            return s;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 配置的价格档位差，区间(a,b]，未找到时为0
     */
    public static double getSpreadTickExclusive(String scdm, String spreadCode) {
        // Exclusive counterpart of getSpreadTickInclusive, used by the "-" path; 0 still means
        // nothing usable was found.
        PriceSpread spread = findSpreadExclusive(scdm, spreadCode);
        double priceTick = 0;
        if (spread != null) {
            try {
                priceTick = Double.parseDouble(spread.getSpreadValue());
            } catch (Exception e) {
            }
        }
        return priceTick;
    }

    /**
     * Same search as findSpreadInclusive, but the range test is (priceFrom, priceTo]. A price
     * equal to one entry's priceTo and the next entry's priceFrom therefore matches the lower
     * entry here and the upper one in the inclusive search.
     */
    public static PriceSpread findSpreadExclusive(String scdm, String spreadCode) {
        try {
            Double scdmPrice = Double.parseDouble(scdm);
            List<PriceSpread> priceSpreads = TradeStatusHelper.getPriceSpreads();
            if (priceSpreads.size() > 0) {
                for (PriceSpread s : priceSpreads) {
                    if (TextUtils.equals(spreadCode, s.getSpreadCode())) { //根据spreadCode定位价格范围
                        if (Double.parseDouble(s.getPriceFrom()) < scdmPrice && scdmPrice <= Double.parseDouble(s.getPriceTo())) {
                            return s;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 香港tick档位差:区间[a,b)
     */
    public static double getHkPriceTick(String scdm, String spreadCode) {
        // Uses the same configured-spread-first order as getPriceTick, then this table. An
        // unparseable scdm leaves the price at 0 and gives 0.001.
        double tick = 0;
        double scdmPrice = 0;
        try {
            scdmPrice = Double.parseDouble(scdm);
        } catch (Exception e) {
        }

        // 优先使用配置的价格档位差，未配置时按价格区间取值
        double spreadTick = getSpreadTickInclusive(scdm, spreadCode);
        if (spreadTick != 0) {
            return spreadTick;
        }

        // Prices below 0.25 and above 9995 fall to 0.001. The top band is closed at 9995, so 9995
        // itself still gets 5.0.
        if (scdmPrice >= 0.25 && scdmPrice < 0.5) {
            tick = 0.005;

        } else if (scdmPrice >= 0.5 && scdmPrice < 10.0) {
            //s:0.5,e:<10.00
            tick = 0.01;

        } else if (scdmPrice >= 10.0 && scdmPrice < 20.00) {
            tick = 0.02;

        } else if (scdmPrice >= 20.00 && scdmPrice < 100.00) {
            tick = 0.05;

        } else if (scdmPrice >= 100.00 && scdmPrice < 200.00) {
            tick = 0.1;

        } else if (scdmPrice >= 200.00 && scdmPrice < 500.00) {
            tick = 0.2;

        } else if (scdmPrice >= 500 && scdmPrice < 1000.00) {
            tick = 0.5;

        } else if (scdmPrice >= 1000 && scdmPrice < 2000.00) {
            tick = 1.0;

        } else if (scdmPrice >= 2000 && scdmPrice < 5000.00) {
            tick = 2.0;

        } else if (scdmPrice >= 5000 && scdmPrice <= 9995.00) {
            tick = 5.0;

        } else {
            tick = 0.001;
        }

        return tick;
    }

    /**
     * 香港tick档位差：区间(a,b]
     */
    public static double getHkPriceTickExclusive(String scdm, String spreadCode) {
        // Exclusive counterpart of getHkPriceTick for the "-" button. Example: 10 gives 0.01 here
        // but 0.02 in getHkPriceTick, so stepping down from 10 gives 9.99.
        double tick = 0;
        double scdmPrice = 0;
        try {
            scdmPrice = Double.parseDouble(scdm);

        } catch (Exception e) {
        }

        // 优先使用配置的价格档位差，未配置时按价格区间取值
        double spreadTick = getSpreadTickExclusive(scdm, spreadCode);
        if (spreadTick != 0) {
            return spreadTick;
        }

        // Prices of 0.25 or less, and above 9995, fall to 0.001.
        if (scdmPrice > 0.25 && scdmPrice <= 0.5) {
            tick = 0.005;

        } else if (scdmPrice > 0.5 && scdmPrice <= 10) {
            tick = 0.01;

        } else if (scdmPrice > 10 && scdmPrice <= 20) {
            tick = 0.02;

        } else if (scdmPrice > 20 && scdmPrice <= 100) {
            tick = 0.05;

        } else if (scdmPrice > 100 && scdmPrice <= 200) {
            tick = 0.1;

        } else if (scdmPrice > 200 && scdmPrice <= 500) {
            tick = 0.2;

        } else if (scdmPrice > 500 && scdmPrice <= 1000) {
            tick = 0.5;

        } else if (scdmPrice > 1000 && scdmPrice <= 2000) {
            tick = 1.0;

        } else if (scdmPrice > 2000 && scdmPrice <= 5000) {
            tick = 2.0;

        } else if (scdmPrice > 5000 && scdmPrice <= 9995) {
            tick = 5.0;

        } else {
            tick = 0.001;
        }

        return tick;
    }

    /**
     * The null check is redundant with equals but keeps the intent explicit. Only the exact string
     * "0.05" turns on the fixed five-cent tick.
     */
    public static boolean isFiveCentTick(String scdmCode) {
        return scdmCode != null && "0.05".equals(scdmCode);
    }

    /**
     * 格式化价格格式(+号)
     */
    public static String formatDefaultPrice(String scdm, String scdmCode) {
        // Uses the inclusive US tick, so a price of exactly 1 steps up by 0.01.
        String price = "";
        String value = "";
        double tick = getUsTickSize(scdm, scdmCode);
        value = scdm;
        // A blank price returns the tick itself as the first value.
        if (TextUtils.isEmpty(value)) {
            return tick + "";
        }
        try {
            // The decimal places are taken from the result, not the input. Example: "0.9999" plus
            // 0.0001 gives about 1, which is then cut to 2 places.
            price = NumberUtils.add3(value, tick + "");
            price = NumberUtils.truncateScale(price,
                    getDecimalDigits(price));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * 价格不小于1时保留2位小数，否则4位
     */
    public static int getDecimalDigits(String scdm) {

        // Example: "0.5" gives 4 places and "1" gives 2. The comparison runs through
        // NumberUtils.compare on the string form.
        return NumberUtils.compare(scdm, "1") < 0 ? 4 : 2;
    }

    /**
     * 格式化价格格式(-号)
     */
    public static String formatSellPrice(String scdm, String scdmCode) {
        // "0.0001" is the smallest step below 1, so it is returned unchanged instead of being
        // stepped down to zero. This check runs before the blank check.
        if ("0.0001".equals(scdm)) {
            return scdm;
        }

        String price = "";
        String value = "";
        // The exclusive tick makes a price of exactly 1 step down by 0.0001 to 0.9999, rather than
        // by 0.01 to 0.99.
        double tick = getUsTickSizeExclusive(scdm, scdmCode);
        value = scdm;
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            price = NumberUtils.subtract3(value, tick + "");
            // A result at or below zero returns "0" at once, skipping the decimal-place
            // truncation.
            if (NumberUtils.compare(price + "", "0") == -1
                    || NumberUtils.compare(price + "", "0") == 0) {
                return "0";
            } else {
                price = NumberUtils.truncateScale(price,
                        getDecimalDigits(price));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return price;

    }

    /**
     * 美股tick档位差:价格>=1时为0.01
     */
    public static double getUsTickSize(String scdm, String scdmCode) {
        // A five-cent scdmCode overrides the price, so scdm is not parsed at all in that case.
        if (isFiveCentTick(scdmCode)) {
            return 0.05d;
        } else {
            double tick = 0;
            double price = 0d;
            try {
                price = Double.parseDouble(scdm);

            } catch (Exception e) {
                // An unparseable or null price returns the 0.01 step for prices of 1 or more, not
                // the 0.0001 step.
                return 0.01d;
            }

            if (price >= 1d) {
                tick = 0.01;
            } else {
                tick = 0.0001;
            }

            return tick;
        }
    }

    /**
     * Text twin of getUsTickSize with the same rules. It returns fixed strings such as "0.0001",
     * where concatenating the double 0.0001 would give "1.0E-4".
     */
    public static String getUsTickSizeText(String scdm, String scdmCode) {
        if (isFiveCentTick(scdmCode)) {
            return "0.05";
        } else {
            String tickText = "";
            double price = 0d;

            try {
                price = Double.parseDouble(scdm);
            } catch (Exception e) {
                return "0.01";
            }

            if (price >= 1d) {
                tickText = "0.01";
            } else {
                tickText = "0.0001";
            }

            return tickText;
        }
    }

    /**
     * 美股tick档位差：区间(a,b]
     */
    public static double getUsTickSizeExclusive(String scdm, String scdmCode) {
        if (isFiveCentTick(scdmCode)) {
            return 0.05d;
        } else {
            double tick = 0;
            double price = 0d;
            try {
                price = Double.parseDouble(scdm);

            } catch (Exception e) {
                return 0.01d;
            }

            // The lower edge is exclusive here: 1 itself takes 0.0001, and only prices above 1
            // take 0.01.
            if (price > 1d) {
                tick = 0.01;
            } else {
                tick = 0.0001;
            }

            return tick;
        }
    }

    /**
     * 美股tick档位差：区间(a,b]
     */
    public static String getUsTickSizeTextExclusive(String scdm, String scdmCode) {
        // Text twin of getUsTickSizeExclusive, with the same threshold of strictly above 1.
        if (isFiveCentTick(scdmCode)) {
            return "0.05";
        } else {
            String tickText = "";
            double price = 0d;

            try {
                price = Double.parseDouble(scdm);
            } catch (Exception e) {
                return "0.01";
            }

            if (price > 1d) {
                tickText = "0.01";
            } else {
                tickText = "0.0001";
            }

            return tickText;
        }
    }

    /**
     * 获取最小变动单位
     */
    public static int getLotSize(String orderType, StockInfo stockInfo) {
        // A missing StockInfo, or an empty unit field, becomes "" and then the default lot of 100.
        return parseLotSize(pickLotSizeString(orderType, stockInfo));
    }

    private static String pickLotSizeString(String orderType, StockInfo stockInfo) {
        String mrdw = "";
        // orderType decides which unit field is read: getmMrdw when OrderStatusChecker.isValidFlag
        // accepts it, getmMcdw otherwise.
        if (OrderStatusChecker.isValidFlag(orderType)) {
            if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                mrdw = stockInfo.getmMrdw();
            }
        } else {
            if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMcdw())) {
                mrdw = stockInfo.getmMcdw();
            }
        }
        return mrdw;
    }

    public static int parseLotSize(String mrdw) {
        int lotSize = 0;
        try {
            // A negative parsed value is kept as is. Only 0, blank, null or a parse failure falls
            // back to 100.
            if (mrdw != null && (mrdw.length() > 0)) {
                lotSize = Integer.parseInt(mrdw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lotSize == 0) {
            lotSize = 100;
        }
        return lotSize;
    }

    public static String formatTimeHms(String time) {
        StringBuilder retValue = new StringBuilder();
        if (time == null || time.length() == 0) {
            return "";
        }
        // Only six-character input is formatted. Example: "093005" gives "09:30:05", while any
        // other non-empty length gives "".
        if (time.length() == 6) {
            retValue.append(time.substring(0, 2));
            retValue.append(":");
            retValue.append(time.substring(2, 4));
            retValue.append(":");
            retValue.append(time.substring(4, 6));
        }
        return retValue.toString();
    }


    /**
     * Divides the quantity by mode, drops the fraction, then rounds down to a whole number of dw.
     * Example: value "1234", mode 2, dwStr "100" gives 617, then "600". A dwStr of "0" throws in
     * the long division and yields "0".
     */
    public static String floorToMultiple(String value, int mode, String dwStr) {
        //计算股票交易数量
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        //按交易单位取整[默认100]
        double price = 0;
        int dw = 100;
        try {
            price = Double.parseDouble(value);
            if (TextUtils.isEmpty(dwStr)) {
                dw = 100;
            } else {
                dw = Integer.parseInt(dwStr);
            }

            long multiple =(long)(price / mode);
            return multiple / dw * dw + "";
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * Computes the same result as floorToMultiple, with the unit taken from mrdw and defaulting to
     * 100 when blank.
     */
    public static String floorToLotMultiple(String value, int mode, String mrdw) {
        //计算股票交易数量
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        //按交易单位取整[默认100]
        double price = 0;
        int dw = 100;
        try {
            price = Double.parseDouble(value);
            if (TextUtils.isEmpty(mrdw)) {
                dw = 100;
            } else {
                dw = Integer.parseInt(mrdw);
            }
            long multiple =(long)(price / mode);
            return multiple / dw * dw + "";
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * Same rounding as floorToMultiple, with the division result stored back into price before the
     * cast to long.
     */
    public static String floorToLotStep(String value, int mode, String dwStr) {
        //计算股票交易数量
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        //按交易单位取整[默认100]
        double price = 0;
        int dw = 100;
        try {
            price = Double.parseDouble(value);
            if (TextUtils.isEmpty(dwStr)) {
                dw = 100;
            } else {
                dw = Integer.parseInt(dwStr);
            }
            price = price / mode;
            long p = (long)price;
            return p / dw * dw + "";
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * There is no blank check here; a null or unparseable value is caught and gives "0".
     */
    public static String floorToLotStepOrMin(String value, int mode, String dwStr) {
        //计算股票交易数量
        //按交易单位取整[默认100]
        double price = 0;
        int dw = 100;
        try {
            price = Double.parseDouble(value);// 委托数量
            if (TextUtils.isEmpty(dwStr)) {
                dw = 100;// 最小变动单位
            } else {
                dw = Integer.parseInt(dwStr);
            }
            // Amounts smaller than one unit, or a mode of 1, are returned as the caller's own
            // string, with no rounding.
            if (price < dw || mode == 1) {
                return value;
            } else {
                long p =(long) (price / mode);
                long s = p / dw * dw;
                // If rounding drops to zero while the amount is above one unit, one unit is
                // returned instead. Example: "250", mode 3, dw 100 gives p = 83 and s = 0, so the
                // result is "100". With "450" and mode 2 the result is "200".
                return "" + (s == 0 && dw < price ? dw : s);
            }

        } catch (Exception e) {
        }

        return "0";
    }

    /**
     * These wrappers only fix the number of places passed to NumberUtils.truncateScale, at 3 or 4.
     */
    public static String formatPriceThreeDecimals(String price) {
        return NumberUtils.truncateScale(price, 3);
    }

    public static String formatPriceFourDecimals(String price) {
        return NumberUtils.truncateScale(price, 4);
    }

    public static String formatThreeDecimalPrice(String price) {
        return NumberUtils.truncateScale(price, 3);
    }

    public static HkTradeDict getCurrentTradeDict() {
        //竞价时段 9:00-9:15、16:00-16:10
        Calendar calendar = Calendar.getInstance();
        long start1 = toMillisAt(calendar, 9, 0, 0);
        long end1 = toMillisAt(calendar, 9, 15, 0);
        long start2 = toMillisAt(calendar, 16, 0, 0);
        long end2 = toMillisAt(calendar, 16, 10, 0);
        long now = System.currentTimeMillis();
        // Both windows include their end points. From 9:00 to 9:15 and from 16:00 to 16:10, local
        // device time, wtsx_jjxjp is returned; at any other time wtsx_zqxjp.
        if ((now >= start1 && now <= end1) || (now >= start2 && now <= end2)) {
            return HkTradeDict.wtsx_jjxjp;
        }

        return HkTradeDict.wtsx_zqxjp;
    }

    /**
     * This changes the passed Calendar in place, so callers that reuse it see the new fields.
     */
    public static long toMillisAt(Calendar calendar, int hour, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    /**
     * 控件数值是否为零
     */
    public static boolean hasNonZeroValue(EditTextWithDel editText) {
        // Blank or null text counts as no value. Text that parses to zero, such as "0.00", also
        // returns false.
        if (editText.getRealText() == null
                || editText.getRealText().toString().trim().length() == 0) {
            return false;

        } else {
            String value = editText.getRealText().toString();
            // Text that cannot be parsed as a number is treated as a non-zero value and returns
            // true.
            try {
                double d = Double.parseDouble(value);
                if (d == 0) {
                    return false;
                }
            } catch (Exception e) {
            }

            return true;
        }
    }


    public static String getUsaStartTime() {

        // Empty string when nothing has been stored under this key. The setters below write to the
        // same PreferenceUtil keys.
        return PreferenceUtil.getString("usa_start_time", "");
    }

    public static String getUsaEndTime() {
        return PreferenceUtil.getString("usa_end_time", "");
    }

    public static void setUsaStartTime(String starTime) {
        PreferenceUtil.putString("usa_start_time", starTime);
    }

    public static void setUsaEndTime(String endTime) {
        PreferenceUtil.putString("usa_end_time", endTime);
    }

    /** Keeps the HK trading session's start time, as the US one above. */
    public static void setStartTime(String startTime) {
        PreferenceUtil.putString("start_time", startTime);
    }

    public static void setEndTime(String endTime) {
        // The HK end time is stored under "end_time", the partner of "start_time" above.
        PreferenceUtil.putString("end_time", endTime);
    }

    /**
     * 价格是否小于止损价
     */
    public static boolean isLessThan(String price, String zsj) {
        try {
            // With no stop price set, the answer is false. An unparseable or null price also
            // returns false through the catch.
            if (TextUtils.isEmpty(zsj)) {
                return false;
            }
            double z = Double.parseDouble(price);
            double s = Double.parseDouble(zsj);
            if (z < s) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static int getFxztTextColor(String level) {
        // Only "0" to "3" map to level colours. Null, empty or any other value keeps the
        // unknown-level colour.
        int colorRes = R.color.trade_fxzt_text_level_un_know;
        if (!TextUtils.isEmpty(level)) {
            switch (level) {
                case "0":
                    colorRes = R.color.trade_fxzt_text_level_0;
                    break;
                case "1":
                    colorRes = R.color.trade_fxzt_text_level_1;
                    break;
                case "2":
                    colorRes = R.color.trade_fxzt_text_level_2;
                    break;
                case "3":
                    colorRes = R.color.trade_fxzt_text_level_3;
                    break;
            }
        }
        return colorRes;
    }

}
