/*
 * Turns a long that holds a scaled integer into display text with BigDecimal. The decimal point
 * moves left by the second argument, and the result is rounded half-up to the number of places in
 * the third argument. An optional plus sign or percent sign is then added. Most methods are thin
 * overloads that forward to formatPriceWithSign or formatPercent.
 */
package com.elveza.android.stocktable.category;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceFormatter {

    /** Shown where a value is missing. */
    public static final String PLACEHOLDER = com.elveza.android.data.DataConstants.PLACEHOLDER;
    /**
     * These are aliases of PLACEHOLDER, so a result can be compared against any of the three.
     */
    public static final String EMPTY = PLACEHOLDER;
    public static final String EMPTY_VALUE = PLACEHOLDER;

    public static String formatPriceOrDash(long p, int negifitive, int pinfitive) {
        // Zero and negative values show the placeholder instead of a number.
        if( p <= 0) return com.elveza.android.data.DataConstants.PLACEHOLDER;
        return formatPriceWithSign(p, negifitive, pinfitive, false);
    }

    public static String formatPrice(long p, int negifitive, int pinfitive){
        return formatPriceWithSign(p, negifitive, pinfitive, false);
    }

    public static String formatPriceWithSign(long p, int negifitive, int pinfitive, boolean needsign) {


        try {
            BigDecimal bd = new BigDecimal(p);
            // For p = 12345 with 2 and 2 this gives 123.45; with 3 and 2, 12.345 rounds half-up to
            // 12.35.
            BigDecimal value = bd.movePointLeft(negifitive).setScale(pinfitive, RoundingMode.HALF_UP);
            String sign = "";
            // Only positive values get "+"; negatives already carry "-" from toString, and zero
            // gets no sign.
            if(needsign && p > 0) {
                sign = "+";
            }
            return sign + value.toString();
        } catch(Exception e) {
            return com.elveza.android.data.DataConstants.PLACEHOLDER;
        }
    }

    public static String formatPercentWithSign(long p, int negifitive, int pinfitive) {
        return formatPercent(p, negifitive, pinfitive, true);
    }

    public static String formatPercent(long p, int negifitive, int pinfitive, boolean needsign) {
        try {
            BigDecimal bd = new BigDecimal(p);
            BigDecimal value = bd.movePointLeft(negifitive).setScale(pinfitive, RoundingMode.HALF_UP);
            String sign = "";
            if(needsign && p > 0) {
                sign = "+";
            }
            // Uses the same scaling as formatPriceWithSign and appends "%", so 1234 with 2 and 2
            // gives 12.34%.
            return sign + value.toString() + "%";
        } catch(Exception e) {
            return com.elveza.android.data.DataConstants.PLACEHOLDER;
        }
    }

    public static String formatPrice(long p, int negifitive, int pinfitive, boolean needsign) {
        return formatPriceWithSign(p, negifitive, pinfitive, needsign);
    }

    /**
     * Unsigned; it gives the same result as formatPrice.
     */
    public static String formatNumber(long p, int negifitive, int pinfitive) {
        return formatPriceWithSign(p, negifitive, pinfitive, false);
    }

    public static String formatDecimal(long p, int negifitive, int pinfitive, boolean needsign) {
        return formatPriceWithSign(p, negifitive, pinfitive, needsign);
    }

    /** A change: signed, so a rise shows its "+". */
    public static String formatChange(long p, int negifitive, int pinfitive) {
        return formatPriceWithSign(p, negifitive, pinfitive, true);
    }

    public static String formatChange(long p, int negifitive, int pinfitive, boolean needsign) {
        return formatPriceWithSign(p, negifitive, pinfitive, needsign);
    }

    public static String formatPercent(long p, int negifitive, int pinfitive) {
        return formatPercent(p, negifitive, pinfitive, false);
    }

    /** A change rate as a signed number; the callers add the percent sign where they show one. */
    public static String formatRate(long p, int negifitive, int pinfitive) {
        return formatPriceWithSign(p, negifitive, pinfitive, true);
    }

    public static String formatRate(long p, int negifitive, int pinfitive, boolean needsign) {
        return formatPriceWithSign(p, negifitive, pinfitive, needsign);
    }

    /**
     * Unlike formatRate, this goes through formatPercent and so appends "%".
     */
    public static String formatRatio(long p, int negifitive, int pinfitive, boolean needsign) {
        return formatPercent(p, negifitive, pinfitive, needsign);
    }

}
