package com.elveza.android.stocktable.category;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceFormatter {

    public static String formatPriceOrDash(long p, int negifitive, int pinfitive) {
        if( p <= 0) return com.elveza.android.data.DataConstants.PLACEHOLDER;
        return formatPriceWithSign(p, negifitive, pinfitive, false);
    }

    public static String formatPrice(long p, int negifitive, int pinfitive){
        return formatPriceWithSign(p, negifitive, pinfitive, false);
    }

    public static String formatPriceWithSign(long p, int negifitive, int pinfitive, boolean needsign) {


        try {
            BigDecimal bd = new BigDecimal(p);
            BigDecimal value = bd.movePointLeft(negifitive).setScale(pinfitive, RoundingMode.HALF_UP);
            String sign = "";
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
            return sign + value.toString() + "%";
        } catch(Exception e) {
            return com.elveza.android.data.DataConstants.PLACEHOLDER;
        }
    }

}
