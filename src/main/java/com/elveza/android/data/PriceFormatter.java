package com.elveza.android.data;

import android.graphics.Color;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the quote values of the socket protocols. Prices arrive as whole numbers with a number of
 * implied decimals (the "scale" or "decLen"); they are shown with a number of display decimals
 * ("digits" or "showDecLen"). Rates compare a value with a base (usually the previous close) and are
 * shown signed, in percent. Colours are the raw rise/fall colours that the skin helpers map:
 * {@link Color#RED} for a rise, {@link #FALL_COLOR} for a fall, {@link Color#GRAY} otherwise;
 * comparisons give the sign, trends the codes 1 (rise), 2 (fall) and 0.
 */
public final class PriceFormatter {

    /** Shown where a value is missing. */
    public static final String PLACEHOLDER = "--";
    /** A change of zero. */
    public static final String ZERO = "0.00";

    /** The raw colour of a fall. */
    public static final int FALL_COLOR = 0xFF00CC00;
    /** The trend codes: rise, fall, unchanged. */
    private static final int TREND_UP = 1, TREND_DOWN = 2, TREND_EQUAL = 0;
    /** Display decimals of foreign exchange prices. */
    private static final int FOREX_DIGITS = 4;

    private PriceFormatter() {
    }

    // ---- core ----

    /** value / 10^scale, rounded half up to digits decimals. */
    private static BigDecimal scaled(long value, int scale, int digits) {
        return BigDecimal.valueOf(value).movePointLeft(Math.max(scale, 0))
                .setScale(Math.max(digits, 0), RoundingMode.HALF_UP);
    }

    private static String text(long value, int scale, int digits) {
        return scaled(value, scale, digits).toPlainString();
    }

    private static String text(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return PLACEHOLDER;
        }
        return BigDecimal.valueOf(value).setScale(Math.max(digits, 0), RoundingMode.HALF_UP).toPlainString();
    }

    private static String signed(String text) {
        return text.startsWith("-") || isZero(text) || PLACEHOLDER.equals(text) ? text : "+" + text;
    }

    private static boolean isZero(String text) {
        try {
            return new BigDecimal(text).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** (value - base) / base in percent, signed, two decimals; the placeholder when base is 0. */
    private static String rate(double value, double base) {
        if (base == 0) {
            return PLACEHOLDER;
        }
        return signed(text((value - base) * 100.0 / base, 2)) + "%";
    }

    private static int color(double value, double base) {
        return value > base ? Color.RED : value < base ? FALL_COLOR : Color.GRAY;
    }

    private static int trend(long value, long base) {
        return value > base ? TREND_UP : value < base ? TREND_DOWN : TREND_EQUAL;
    }

    // ---- scaled whole numbers ----

    public static String format(long value) {
        return String.valueOf(value);
    }

    public static String format(double value, int digits) {
        return text(value, digits);
    }

    public static String formatPrice(long value, int scale) {
        return text(value, scale, scale);
    }

    public static String formatPrice(long value, int scale, int digits) {
        return text(value, scale, digits);
    }

    /** A price of a chart axis; foreign exchange keeps at least four decimals. */
    public static String formatPrice(double value, int digits, boolean isForex) {
        return text(value, isForex ? Math.max(digits, FOREX_DIGITS) : digits);
    }

    /** A price; foreign exchange is shown with all its implied decimals. */
    public static String formatPrice(long value, int scale, int digits, boolean isForex) {
        return text(value, scale, isForex ? Math.max(scale, digits) : digits);
    }

    /** A price of a bid/ask pair; an empty level shows the placeholder. */
    public static String formatPairValue(long value, int scale, int digits, boolean isForex) {
        return value == 0 ? PLACEHOLDER : formatPrice(value, scale, digits, isForex);
    }

    /** A number given as text, rounded to digits decimals; the placeholder when it is no number. */
    public static String formatDecimalString(String value, int digits) {
        try {
            return new BigDecimal(value.trim()).setScale(Math.max(digits, 0), RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return PLACEHOLDER;
        }
    }

    /** Zero, shown with the given decimals. */
    public static String zeroValue(int digits) {
        return text(0L, 0, digits);
    }

    /** What an empty amount shows: the placeholder for case 0, else zero. */
    public static String placeholderFor(int emptyCase) {
        return emptyCase == 0 ? PLACEHOLDER : zeroValue(0);
    }

    public static boolean isPlaceholder(String text) {
        return text == null || text.trim().isEmpty() || PLACEHOLDER.equals(text.trim()) || "-".equals(text.trim());
    }

    // ---- changes and rates ----

    /** A change, signed. */
    public static String formatChange(long change, int scale) {
        return signed(text(change, scale, scale));
    }

    /** The change of latest against the previous close, signed. */
    public static String formatChange(int latest, int preClose, int scale, int digits) {
        return signed(text((long) latest - preClose, scale, digits));
    }

    public static String formatDelta(long value, long base) {
        return signed(String.valueOf(value - base));
    }

    public static String formatPercent(long value, int scale, int digits) {
        return text(value, scale, digits) + "%";
    }

    /** A date with a time part (yyyyMMddHHmm...) cut to yyyyMMdd; 0 for null. */
    public static long normalizeDate(Long date) {
        long value = date == null ? 0L : date;
        while (value > 99991231L) {
            value /= 10;
        }
        return value;
    }

    public static String formatRate(double value, double base) {
        return rate(value, base);
    }

    /** Volume against the tradable shares, in percent with digits decimals. */
    public static String formatTurnover(long volume, long shares, int digits) {
        return shares <= 0 ? PLACEHOLDER : text(volume * 100.0 / shares, digits) + "%";
    }

    /**
     * The premium of a price over the price of its counterpart times the exchange rate, in percent.
     * Each value falls back to its second (reference) value when it is not positive.
     */
    public static String formatPremium(double price, double refPrice, double otherPrice, double otherRefPrice,
                                       double rate, double refRate) {
        double a = price > 0 ? price : refPrice;
        double b = otherPrice > 0 ? otherPrice : otherRefPrice;
        double r = rate > 0 ? rate : refRate;
        if (a <= 0 || b <= 0 || r <= 0) {
            return PLACEHOLDER;
        }
        return signed(text((a / (b * r) - 1) * 100.0, 2)) + "%";
    }

    /**
     * The volume-weighted mean of the bid and the ask price, the point the book leans to; the
     * placeholder when the book is empty.
     */
    public static String formatRange(double bidPrice, double askPrice, double bidCount, double askCount,
                                     double bidVolume, double askVolume) {
        double bidWeight = bidVolume > 0 ? bidVolume : bidCount;
        double askWeight = askVolume > 0 ? askVolume : askCount;
        if (bidPrice <= 0 || askPrice <= 0 || bidWeight + askWeight <= 0) {
            return PLACEHOLDER;
        }
        return text((bidPrice * bidWeight + askPrice * askWeight) / (bidWeight + askWeight), 2);
    }

    /**
     * The temperature of the buying side: the change against the previous close in percent, measured
     * in steps of the reference rise (upReference percent makes upLevel); the placeholder while the
     * inner trade control is off or there is no previous close.
     */
    public static String formatTemperature(int latest, int preClose, int scale, long innerTradeControl,
                                           double upReference, int upLevel) {
        if (preClose <= 0 || latest <= 0 || innerTradeControl == 0 || upReference == 0) {
            return PLACEHOLDER;
        }
        double changePercent = ((double) latest - preClose) * 100.0 / preClose;
        return text(changePercent / upReference * upLevel, Math.min(Math.max(scale, 0), 2));
    }

    // ---- colours and trends ----

    public static int priceColorCode(long value, long base) {
        return color(value, base);
    }

    /** The sign of value - base: 1, -1 or 0. */
    public static int compare(long value, long base) {
        return Long.compare(value, base);
    }

    /** The colour of a signed number given as text. */
    public static int colorOf(String text) {
        return color(parseDouble(text), 0);
    }

    public static int compareColor(String left, String right) {
        return color(parseDouble(left), parseDouble(right));
    }

    /** The background that marks a changed value. */
    public static int getChangedBackgroundColor() {
        return Color.argb(0x33, 0xFF, 0xA5, 0x00);
    }

    /** 1 for a rise, 2 for a fall, 0 otherwise. */
    public static int getChangeType(long value, long base) {
        return trend(value, base);
    }

    public static int getChangeFlag(int change) {
        return trend(change, 0);
    }

    // ---- numbers ----

    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.replace("%", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Prices sent with one more implied decimal than they are drawn with, rounded back. */
    public static long adjustPrice(long value) {
        return Math.round(value / 10.0);
    }

    public static long toPrice(int value) {
        return value;
    }

    public static double roundScaled(long value, int scale, int digits) {
        return scaled(value, scale, digits).doubleValue();
    }

    public static double roundScaled(double value, int scale, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return BigDecimal.valueOf(value).movePointLeft(Math.max(scale, 0))
                .setScale(Math.max(digits, 0), RoundingMode.HALF_UP).doubleValue();
    }

    /** The scaled whole number as a double: value / 10^scale. */
    public static double scaleValue(long value, int scale) {
        return BigDecimal.valueOf(value).movePointLeft(Math.max(scale, 0)).doubleValue();
    }

    /** A queue price with its precision (the volume unit does not change the price text). */
    public static String formatBuySell(long price, short volumeUnit, short scale, boolean isForex) {
        return formatPrice(price, scale, scale, isForex);
    }

    public static String formatDealEntry(long price, int volumeUnit, int scale) {
        return text(price, scale, scale);
    }

    /** {max, min} of values[start..end), starting from the given bounds. */
    public static double[] computeRange(double[] values, int end, int max, int min, int start) {
        double hi = max;
        double lo = min;
        for (int i = Math.max(start, 0); i < Math.min(end, values.length); i++) {
            hi = Math.max(hi, values[i]);
            lo = Math.min(lo, values[i]);
        }
        return new double[]{hi, lo};
    }

    public static double priceForRatio(int ratio, int digits) {
        return BigDecimal.valueOf(ratio).movePointLeft(Math.max(digits, 0)).doubleValue();
    }

    public static double roundPrice(double value) {
        return roundScaled(value, 0, FOREX_DIGITS);
    }

    public static long sharesTimesPrice(long shares, double price, int scale, int digits) {
        return Math.round(shares * price);
    }

    public static long toWanUnits(long value) {
        return value / 10000L;
    }

    public static int toWanUnitsInt(int value) {
        return value / 10000;
    }

    /** The decimals a value needs, at least the given ones. */
    public static int precisionOf(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return digits;
        }
        return Math.max(BigDecimal.valueOf(value).stripTrailingZeros().scale(), digits);
    }

    public static long getChange(long value, long base) {
        return value - base;
    }

    /** The change of value against base; 0 when one of them is missing. */
    public static long calcChange(long value, long base, int scale) {
        return value <= 0 || base <= 0 ? 0 : value - base;
    }

    public static long computeChange(int latest, int preClose, int scale, boolean isForex) {
        return calcChange(latest, preClose, scale);
    }

    /** The premium of a to b in percent with two implied decimals. */
    public static long calcRatio(double a, double b) {
        return b == 0 ? 0 : Math.round((a / b - 1) * 10000);
    }

    /** The settlement price when there is one, else the previous close. */
    public static int computeYesterdaySettle(int settle, int preClose) {
        return settle > 0 ? settle : preClose;
    }

    // ---- series ----

    /**
     * [0] the maximum and [1] the minimum of values[start..end), starting from the given max and
     * min; when those are equal (nothing found yet) the first value sets both. NaN is skipped.
     */
    public static double[] calcMaxMin(double[] values, int end, double max, double min, int start) {
        boolean seeded = max != min;
        if (values != null) {
            for (int i = Math.max(start, 0); i < Math.min(end, values.length); i++) {
                double v = values[i];
                if (Double.isNaN(v) || Double.isInfinite(v)) {
                    continue;
                }
                if (!seeded) {
                    max = v;
                    min = v;
                    seeded = true;
                } else {
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                }
            }
        }
        return new double[]{max, min};
    }

    /** [0] the longest and [1] the shortest of the first count periods, at least the given ones. */
    public static int[] alignPeriods(int[] periods, int count, int longest, int shortest) {
        boolean seeded = longest != shortest;
        for (int i = 0; periods != null && i < Math.min(count, periods.length); i++) {
            if (!seeded) {
                longest = periods[i];
                shortest = periods[i];
                seeded = true;
            } else {
                longest = Math.max(longest, periods[i]);
                shortest = Math.min(shortest, periods[i]);
            }
        }
        return new int[]{longest, shortest};
    }

    // ---- time ----

    private static String pad(int value, int width) {
        StringBuilder s = new StringBuilder(String.valueOf(value));
        while (s.length() < width) {
            s.insert(0, '0');
        }
        return s.toString();
    }

    /** A minute time hhmm (or hhmmss) as "HH:mm". */
    public static String formatTime(int time) {
        int hhmm = time >= 10000 ? time / 100 : time;
        return pad(hhmm / 100, 2) + ":" + pad(hhmm % 100, 2);
    }

    /** A publish time "yyyy-MM-dd HH:mm:ss" shown as "MM-dd HH:mm". */
    public static String formatTime(String time) {
        if (time == null || time.length() < 16) {
            return time == null ? PLACEHOLDER : time;
        }
        return time.substring(5, 16);
    }

    /** The hhmm time that lies the given seconds before time. */
    public static int formatTimeWithOffset(int time, int seconds) {
        int minutes = (time / 100) * 60 + time % 100 - seconds / 60;
        minutes = ((minutes % 1440) + 1440) % 1440;
        return (minutes / 60) * 100 + minutes % 60;
    }

    /**
     * A K-line time as yyyyMMddHHmm. Minute bars carry MMddHHmm; the year is the current one.
     */
    public static String toFullTime(int time) {
        String s = String.valueOf(time);
        if (s.length() <= 8) {
            return Calendar.getInstance().get(Calendar.YEAR) + pad(time, 8);
        }
        return s;
    }

    /** yyyyMMdd as "yyyy-MM-dd". */
    public static String formatDateInt(int date) {
        String s = pad(date, 8);
        return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A yyyyMMdd due date as the minute-bar form MMddHHmm at the end of that day; 0 (latest) stays. */
    public static Integer formatDate(Integer date) {
        return date == null || date == 0 ? date : (date % 10000) * 10000 + 2359;
    }
}
