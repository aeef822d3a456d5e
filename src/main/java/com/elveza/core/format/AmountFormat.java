/*
 * Turns numbers into short display strings scaled to the ten-thousand, hundred-million or trillion
 * unit constants from StringConstants, and turns date-time text into compact labels relative to
 * the current date. Most number methods pick a branch by the digit count of the value's decimal
 * text. They then divide by a power of ten and format the quotient with DecimalFormat, BigDecimal
 * rounding or plain integer division. Zero or non-positive input usually maps to
 * PriceFormatter.PLACEHOLDER, and fallbackIfEmpty uses parseUnitValue to tell whether unit text
 * means zero. Every method is static and no fields are shared, and the one-line methods near the
 * end only forward to the formatters above them.
 */
package com.elveza.core.format;

import com.elveza.android.data.PriceFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.text.StringConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 符号定义：额、量使用“万”、“亿”或“万亿”为单位。
 */
public class AmountFormat {
    /**
     * 格式化金额
     * @param amount
     * @return
     */
    public static String formatAmount(long amount){
        String ret ="";
        // The input is scaled by 10000 first, so each branch tests the digit count of
        // amount×10000. A minus sign counts toward that length, and zero is checked on the
        // unscaled amount.
        long amt = amount*10000;
        String str = String.valueOf(amt);
        int length = str.length();
        if (amount == 0) {
            ret = PriceFormatter.PLACEHOLDER;
        }else if (length >= 13) {
            DecimalFormat df = new DecimalFormat("");
            // Thirteen or more digits means amt is at least 10^12, so it is divided by 10^12 and
            // given the trillion unit.
            ret = df.format(amt / 1000000000000.0) + StringConstants.UNIT_TRILLION;
        } else if (length >= 11 && length < 13) {
            // 按千万位四舍五入取整
            long tempWei = (amt / 10000000) % 10;
            // Rounds by hand: the digit just below the hundred-million place decides whether to
            // add one. For amount 3,456,789, amt is 34,567,890,000 (11 digits) and tempWei is 3456
            // % 10 = 6, so the result is 345 + 1 = 346 with the hundred-million unit. The long and
            // int are added before the string is appended because + is evaluated left to right.
            ret = amt / 100000000 + (tempWei >= 5 ? 1 : 0) + StringConstants.UNIT_HUNDRED_MILLION;
        } else if (length >= 10 && length < 11) {
            DecimalFormat df = new DecimalFormat("");
            ret = df.format(amt / 100000000.0) + StringConstants.UNIT_HUNDRED_MILLION;
        }else if (length >= 9 && length < 10) {
            DecimalFormat df = new DecimalFormat("");
            // The 10-digit, 9-digit and shorter branches all divide by 10^8 and take the
            // hundred-million unit, even for small amounts. For amount 12345, amt is 123,450,000
            // (9 digits) and the quotient handed to DecimalFormat is 1.2345.
            ret = df.format(amt / 100000000.0) + StringConstants.UNIT_HUNDRED_MILLION;
        }else {
            DecimalFormat df = new DecimalFormat("");
            ret = df.format(amt / 100000000.0) + StringConstants.UNIT_HUNDRED_MILLION;
        }

        return ret;

    }

    /**
     * 正数格式化金额
     * @param amount
     * @return
     */
    public static String formatAmountPositive(long amount){
        String ret ="";
        // Same branching as formatAmount, except that any non-positive amount yields the
        // placeholder and both branches for 10 or fewer digits divide by 10^8.
        long amt = amount*10000;
        String str = String.valueOf(amt);
        int length = str.length();
        if (amount <= 0) { //负数和 0 都返回占位符
            ret = PriceFormatter.PLACEHOLDER;
        }else if (length >= 13) {
            DecimalFormat df = new DecimalFormat("");
            ret = df.format(amt / 1000000000000.0) + StringConstants.UNIT_TRILLION;
        } else if (length >= 11 && length < 13) {
            // 按千万位四舍五入取整
            long tempWei = (amt / 10000000) % 10;
            // Same half-up rounding on the ten-million digit as in formatAmount.
            ret = amt / 100000000 + (tempWei >= 5 ? 1 : 0) + StringConstants.UNIT_HUNDRED_MILLION;
        } else if (length >= 10 && length < 11) {
            DecimalFormat df = new DecimalFormat("");
            ret = df.format(amt / 100000000.0) + StringConstants.UNIT_HUNDRED_MILLION;
        }else {
            DecimalFormat df = new DecimalFormat("");
            ret = df.format(amt / 100000000.0) + StringConstants.UNIT_HUNDRED_MILLION;
        }

        return ret;

    }

    /**
     * 格式化日期显示
     * @param value
     * @return
     */
    public static String formatDateLabel(String value) {
        // Any exception, such as null input or a string too short for the substrings, falls
        // through to returning value unchanged.
        try {
            String year = value.substring(0, 4);
            Calendar calendar = Calendar.getInstance();
            int curY = calendar.get(Calendar.YEAR);
            // The year is compared as text, so only an exact match of the first four characters
            // with the current year takes the same-year path. Other years keep the first 16
            // characters.
            if (!year.equals("" + curY)) {
                return value.substring(0, 16);
            } else {
                // The first ten characters are compared with the current time as rendered by sdf.
                // A match returns a localized resource string followed by characters 11 to 15;
                // otherwise characters 5 to 15 are kept.
                String sub = value.substring(0, 10);
                SimpleDateFormat sdf = new SimpleDateFormat("", Locale.getDefault());
                String curTime = sdf.format(calendar.getTime());
                if (curTime.equals(sub)) {
                    return LocaleResources.getString("") + " " + value.substring(11, 16);
                }
                return value.substring(5, 16);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 格式化日期成文
     * @param format 等待格式化的字符串
     * @return
     */
    public static String formatRecentTime(String format){
        // result starts as the input, and any parse or substring failure returns the input
        // unchanged through the catch.
        String result = format ;
        try {
            // This substring runs before any check, so input shorter than 16 characters always
            // ends in the catch.
            String dateResult = result.substring(0, 16);

            Calendar zeroPointCurDate = Calendar.getInstance();
            // zeroPointCurDate becomes midnight at the start of the current day, the boundary for
            // the same-day label below.
            zeroPointCurDate.set(Calendar.HOUR_OF_DAY, 0);
            zeroPointCurDate.set(Calendar.MINUTE, 0);
            zeroPointCurDate.set(Calendar.SECOND, 0);
            zeroPointCurDate.set(Calendar.MILLISECOND, 0);
            //一分钟以前
            Calendar minuteago = Calendar.getInstance();
            minuteago.add(Calendar.MINUTE, -1);
            //一小时以前
            Calendar hourago = Calendar.getInstance();
            hourago.add(Calendar.HOUR,-1);

            SimpleDateFormat sdf = new SimpleDateFormat("");
            Date date = sdf.parse(format);
            Calendar formatCalendar = Calendar.getInstance();
            formatCalendar.setTime(date);
            Calendar resultCurDate = Calendar.getInstance();

            if (PriceFormatter.isPlaceholder(format)){
                result = dateResult;
            }else if (date.compareTo(zeroPointCurDate.getTime()) >= 0){
                String time = result.substring(11, 16);
                result = LocaleResources.getString("") +" "+time;
            }else {
                int curDay = resultCurDate.get(Calendar.DAY_OF_MONTH);
                int day = formatCalendar.get(Calendar.DAY_OF_MONTH);
                result = dateResult.substring(5, 16);
            }
        }catch (Exception e){
            return format;
        }
        return result;
    }

    /**
     * Splits the text into single characters and interleaves the first three with the three suffix
     * constants, followed by a space. For "123" the result is 1, FIRST_SUFFIX, 2, SECOND_SUFFIX,
     * 3, THIRD_SUFFIX and a space. Fewer than three characters throws
     * ArrayIndexOutOfBoundsException to the caller, and characters after the third are ignored.
     */
    public static String formatDigitsWithUnits(String digits) {
        String[] s = digits.split("");
        StringBuilder builder = new StringBuilder();
        builder.append(s[0]).append(StringConstants.FIRST_SUFFIX).append(s[1]).append(StringConstants.SECOND_SUFFIX).append(s[2]).append(StringConstants.THIRD_SUFFIX).append(" ");
        return builder.toString();
    }
    /**
     * 格式化大数字，
     * 绝对值不足5位时原样显示
     * 5到8位之间，显示为x万
     * 9到12位之间，显示为x.xx亿
     * 13位及以上显示为x亿
     * @param value
     * @return
     */
    public static String formatLargeNumber(long value) {
        String result = "";
        // Branches use the digit count of the absolute value, while the BigDecimal keeps the sign,
        // so -123456 becomes -12 with the ten-thousand unit.
        String abs = String.valueOf(Math.abs(value));
        BigDecimal decimal = new BigDecimal(value);
        int length = abs.length();
        if (length < 5) {
            result = decimal.toString();
        } else if (length >= 5 && length < 9) {
            // 123,456 (6 digits) moves to 12.3456 and rounds half up to 12.
            result = decimal.movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_TEN_THOUSAND;
        } else if (length >= 9 && length < 13) {
                // 123,456,789 (9 digits) moves to 1.23456789 and keeps two decimals: 1.23.
                result = decimal.movePointLeft(8).setScale(2, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_HUNDRED_MILLION;
        } else if (length >= 13) {
            // 13 or more digits stay in hundred-million units but drop all decimals, so
            // 1,234,567,890,123 becomes 12346.
            result = decimal.movePointLeft(8).setScale(0, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_HUNDRED_MILLION;
        } else {
            result = abs;
        }
        return result;
    }

    /**
     * 转换成最大单位为亿的字串，非正数返回空串
     *
     * @param value
     *
     * @return
     */
    public static String formatScaledValue(double value) {
        String result = "";
        // Zero and negative values return the empty string before any BigDecimal is built.
        if (value <= 0) {
            return result;
        }
        // new BigDecimal(double) holds the exact binary value of the double, so the visible
        // rounding comes only from the setScale calls below.
        BigDecimal decimal = new BigDecimal(value);

            if (value < 10000) {
                result = decimal.setScale(0, RoundingMode.HALF_UP).toString();
            } else if (value >= 10000 && value < 100000) { // 1亿以下的最大单位为万
                // Decimal places shrink as the value grows within a unit: 12,345 gives 1.23,
                // 123,456 gives 12.3 and 1,234,567 gives 123.
                result = decimal.movePointLeft(4).setScale(2, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_TEN_THOUSAND;
            }else if (value >= 100000 && value < 1000000) { // 1亿以下的最大单位为万
                result = decimal.movePointLeft(4).setScale(1, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_TEN_THOUSAND;

            } else if (value >= 1000000 && value < 100000000) { // 1亿以下的最大单位为万
                result = decimal.movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_TEN_THOUSAND;
            } else if (value >= 100000000 && value < 1000000000) { // 1亿到10亿最大单位为亿
                // The same pattern repeats in hundred-million units: 123,456,789 gives 1.23,
                // 2,500,000,000 gives 25.0, and values of 10^10 or more keep no decimals.
                result = decimal.movePointLeft(8).setScale(2, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_HUNDRED_MILLION;
            } else if (value >= 1000000000 && value < 10000000000.0) { // 10亿到100亿最大单位为亿
                result = decimal.movePointLeft(8).setScale(1, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_HUNDRED_MILLION;
            } else {
                result = decimal.movePointLeft(8).setScale(0, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_HUNDRED_MILLION;
            }


        return result;

    }

    /**
     * 0 返回占位符，否则按 formatCompact 格式化
     * @param value
     * @return
     */
    public static String formatOrPlaceholder(long value){
        String ret = "";
        if (value == 0){
            ret = PriceFormatter.PLACEHOLDER;
        }else {
            // Non-zero values, negatives included, go to formatCompact.
            ret = formatCompact(value);
        }
        return ret;
    }

    /**
     * @param v 格式化最大单位为亿的字串
     * @return
     */
    public static String formatCompact(long v){
        String str;
        // Magnitude tests use Math.abs, so negatives get the same units and keep their sign in the
        // quotient.
        if (Math.abs(v) < 10000){
            str = String.valueOf(v);
        }else if (Math.abs(v) >= 10000 && Math.abs(v) < 100000000){
            // The quotient is turned into text before PriceFormatter.formatDecimalString receives
            // it. It gets a digit count of 1 for the ten-thousand unit and 2 for the
            // hundred-million unit, so 123,456 passes "12.3456" and 1.
            str = (PriceFormatter.formatDecimalString(String.valueOf(v*1.0 / 10000),1)) + StringConstants.UNIT_TEN_THOUSAND;
        }else {
            str = (PriceFormatter.formatDecimalString(String.valueOf(v*1.0 / 100000000),2)) + StringConstants.UNIT_HUNDRED_MILLION;
        }
        return str;
    }

    /**
     * 绝对值小于10000时直接加万单位，
     * 否则除以10000后保留3位小数（四舍五入）并加亿单位。
     * @param v
     * @return
     */
    public static String formatWanYiPrecise(long v){
        String str;
        // Values under 10000 in magnitude are printed as they are with the ten-thousand unit. From
        // 10000 up they are divided by 10000 and shown to three decimals in hundred-million units,
        // so 123,456 becomes 12.346.
        if (Math.abs(v) < 10000){
            str = v + StringConstants.UNIT_TEN_THOUSAND;
        }else{
            BigDecimal bd = new BigDecimal(v / 10000.0);
            str = bd.setScale(3, BigDecimal.ROUND_HALF_UP).toString() + StringConstants.UNIT_HUNDRED_MILLION;
        }
        return str;
    }

    /**
     * 数字单位转换，将带单位的字符串转为数值，解析失败返回 -1
     * @param value
     * @return
     */
    public static double parseUnitValue(String value) {
        // -1 is kept when anything throws, including on null input, so callers can tell a failure
        // from a parsed zero.
        double returnValue= -1;
        try {
            // Each branch parses the text before the searched marker and scales it: the first by
            // 10^4 and then 10^8 (10^12 in all), the second by 10^8, the third by 10^4. Text that
            // reaches the last branch is parsed directly.
            if (value.contains("")) {
                returnValue = new BigDecimal(Double.parseDouble(value.substring(0, value.indexOf(""))) * 10000).multiply(new BigDecimal(100000000)).doubleValue();
            } else if (value.contains("")) {
                returnValue = new BigDecimal(Double.parseDouble(value.substring(0, value.indexOf("")))).multiply(new BigDecimal(100000000)).doubleValue();
            } else if (value.contains("")) {
                returnValue = Double.parseDouble(value.substring(0, value.indexOf(""))) * 10000;
            } else {
                returnValue = Double.parseDouble(value);
            }
        } catch (Exception e) {
        }
        return returnValue;
    }

    /**
     * 超过8位以亿为单位，6到8位以万为单位，四舍五入；非正数返回占位符。
     * @param value
     * @return
     */
    public static String formatShort(long value) {
        String abs = String.valueOf(value);
        String result;
        // A non-positive value returns the placeholder; otherwise the length of the decimal text
        // picks the unit.
        if (value <= 0) {
            result = PriceFormatter.PLACEHOLDER;
        } else if (abs.length() > 8) {
            DecimalFormat df = new DecimalFormat("");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(value / 100000000.0) + StringConstants.UNIT_HUNDRED_MILLION;
        } else if (abs.length() > 6) {
            DecimalFormat df = new DecimalFormat("");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(value / 10000.0) + StringConstants.UNIT_TEN_THOUSAND;
        } else if (abs.length() == 6) {
            DecimalFormat df = new DecimalFormat("");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(value / 10000.0) + StringConstants.UNIT_TEN_THOUSAND;
        } else {
            result = abs;
        }
        return result;
    }

    /**
     * 格式化大数字，超过万显示万为单位
     * 不足5位原样显示
     * 5到8位以万为单位
     * 超过8位以亿为单位
     * 非正数原样返回
     * @param value
     * @return
     */
    public static String formatCompactPlain(long value) {
        String abs = String.valueOf(value);
        String result;
        // Unlike formatShort, non-positive values come back as plain decimal text, and the
        // ten-thousand unit starts at 5 digits, so 12,345 reaches DecimalFormat as 1.2345.
        if (value <= 0) {
            result = abs;
        }
        else if (abs.length() > 8) {
            DecimalFormat df = new DecimalFormat("");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(value / 100000000.0) + StringConstants.UNIT_HUNDRED_MILLION;
        } else if (abs.length() >= 5) {
            DecimalFormat df = new DecimalFormat("");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(value / 10000.0) + StringConstants.UNIT_TEN_THOUSAND;
        } else {
            result = abs;
        }
        return result;
    }

    /**
     * 转换成最大单位为亿的字串
     *
     * @param v
     *
     * @return
     */
    public static String formatIntCompact(int v) {
        // Only the length of vvv, which is PriceFormatter.toWanUnitsInt(v) times 10000, chooses
        // the branch. The unit branches format v itself, while a vvv shorter than 5 characters is
        // returned as the result.
        String vvv = String.valueOf(PriceFormatter.toWanUnitsInt(v) * 10000L);
        String longV;
        if (v <= 0) {
            longV = PriceFormatter.PLACEHOLDER;
        } else if (vvv.length() >= 5) {
            if (vvv.length() < 9 && vvv.length() >= 5) {
                DecimalFormat df = new DecimalFormat("");
                longV = df.format(v / 1.0) + StringConstants.UNIT_TEN_THOUSAND;
            } else if (vvv.length() >= 9 && vvv.length() < 12) {
                DecimalFormat df = new DecimalFormat("");
                longV = df.format(v / 10000.0) + StringConstants.UNIT_HUNDRED_MILLION;
            } else if (vvv.length() >= 12) {
                DecimalFormat df = new DecimalFormat("");
                // v / 10000 is integer division here, so the fraction is dropped before
                // DecimalFormat sees it, unlike the 10000.0 division in the branch above.
                longV = df.format(v / 10000) + StringConstants.UNIT_HUNDRED_MILLION;
            } else {
                longV = "";
            }
        } else {
            longV = vvv;
        }
        return longV;
    }

    /**
     * 转换成最大单位为亿的字串
     *
     * @param v
     *
     * @return
     */
    public static String formatVolume(long v) {
        // Same logic as formatIntCompact for long values, with the branch length taken from
        // PriceFormatter.toWanUnits.
        String vvv = String.valueOf(PriceFormatter.toWanUnits(v) * 10000L);
        String longV;
        if (v <= 0) {
            longV = PriceFormatter.PLACEHOLDER;
        } else if (vvv.length() >= 5) {
            if (vvv.length() < 9 && vvv.length() >= 5) {
                DecimalFormat df = new DecimalFormat("");
                longV = df.format(v / 1.0) + StringConstants.UNIT_TEN_THOUSAND;
            } else if (vvv.length() >= 9 && vvv.length() < 12) {
                DecimalFormat df = new DecimalFormat("");
                longV = df.format(v / 10000.0) + StringConstants.UNIT_HUNDRED_MILLION;
            } else if (vvv.length() >= 12) {
                DecimalFormat df = new DecimalFormat("");
                // Integer division again drops the fraction for 12 or more characters.
                longV = df.format(v / 10000) + StringConstants.UNIT_HUNDRED_MILLION;
            } else {
                longV = "";
            }
        } else {
            longV = vvv;
        }
        return longV;
    }

    /**
     * 不足5位直接加万单位，5到7位除以10000后加亿单位，
     * 8位及以上整除10000后加亿单位；非正数返回占位符。
     *
     * @param v
     *
     * @return
     */
    @SuppressWarnings("all")
    public static String formatCount(long v) {
        String vv = String.valueOf(v);
        String longV;
        if (v <= 0) {
            longV = PriceFormatter.PLACEHOLDER;
        } else if (vv.length() < 5) {
            longV = vv + StringConstants.UNIT_TEN_THOUSAND;
        } else if (vv.length() < 8) {
            DecimalFormat df = new DecimalFormat("");
            longV = df.format(v / 10000.0) + StringConstants.UNIT_HUNDRED_MILLION;
        } else {
            // From 8 digits the quotient is integer division, so 12,345,678 prints 1234 with no
            // fraction.
            longV = v / 10000 + StringConstants.UNIT_HUNDRED_MILLION;
        }
        return longV;
    }

    /**
     * 转换成最大单位为亿的字串
     *
     * @param v
     *
     * @return
     */
    @SuppressWarnings("all")
    public static String formatCountInt(int v) {
        String longV;
        // Same thresholds and units as formatCount, applied to an int.
        String str = String.valueOf(v);
        if (v <= 0) {
            longV = PriceFormatter.PLACEHOLDER;
        } else if (str.length() < 5) {
            longV = str + StringConstants.UNIT_TEN_THOUSAND;
        } else if (str.length() < 8) {
            DecimalFormat df = new DecimalFormat("");
            longV = df.format(v / 10000.0) + StringConstants.UNIT_HUNDRED_MILLION;
        } else {
            longV = v / 10000 + StringConstants.UNIT_HUNDRED_MILLION;
        }
        return longV;
    }

    /**
     * 绝对值小于10000原样显示，小于1亿以万为单位取整，否则以亿为单位保留3位小数
     *
     * @param v 数值
     *
     * @return 格式化字串
     */
    public static String formatIntScaled(int v) {
        // str starts as the placeholder and the empty catch keeps the last assigned value, so a
        // failure before any assignment shows the placeholder.
        String str = PriceFormatter.PLACEHOLDER;
        int v2 = v;
        try {
            if (Math.abs(v2) < 10000) {
                str = String.valueOf(v2);
            } else if (Math.abs(v2) < 100000000) {
                // 123,456 gives 12 in ten-thousand units, and 123,456,789 reaches the last branch
                // and gives 1.235 in hundred-million units.
                str = (new BigDecimal(v2)).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_TEN_THOUSAND;
            } else {
                str = new BigDecimal(v2).movePointLeft(8).setScale(3, RoundingMode.HALF_UP).toString() + StringConstants.UNIT_HUNDRED_MILLION;
            }

        } catch (Exception e) {
        }
        return str;
    }


    /**
     * @param v 超过6位以万为单位四舍五入取整，6位保留格式化小数并加万单位，不足6位原样显示；非正数返回占位符
     * @return
     */
    public static String formatWanRounded(long v){
        String str;
        String value = String.valueOf(v);
        if (v <= 0){
            str = PriceFormatter.PLACEHOLDER;
        } else if (value.length()> 6){
            // Rounds half up by hand on the remainder: 12,345,678 has remainder 5678, so the
            // result is 1234 + 1 = 1235 with the ten-thousand unit. The long sum is computed
            // before the string is appended.
            if (v % 10000 >= 5000){
                str = v / 10000 + 1l + StringConstants.UNIT_TEN_THOUSAND;
            }else {
                str = v / 10000 + StringConstants.UNIT_TEN_THOUSAND;
            }
        } else if (value.length() == 6){
            DecimalFormat df = new DecimalFormat("");
            // Exactly 6 digits keep a fraction: 123,456 reaches DecimalFormat as 12.3456.
            str = df.format(v / 10000.0) + StringConstants.UNIT_TEN_THOUSAND;
        } else {
            str = value;
        }
        return str;
    }

    public static String formatAmountByRatio(int ratioV1, int ratioV2, int descDigits, long amount) {
        String result = "";
        // Either ratio may be zero but not both; ratioV1 is used whenever it is non-zero.
        if (ratioV1 == 0 && ratioV2 == 0) {
            return PriceFormatter.PLACEHOLDER;
        }

        if (amount == 0) {
            return PriceFormatter.PLACEHOLDER;
        }
        double _ratio = PriceFormatter.priceForRatio(ratioV1 == 0 ? ratioV2 : ratioV1, descDigits);
        _ratio = PriceFormatter.roundPrice(_ratio);
        // 按比例换算后除以10000再格式化
        double tmpMA = _ratio * amount;
        // The cast truncates the product toward zero, and the integer division by 10000 comes
        // before formatAmountPositive multiplies by 10000 again. A product below 10000 becomes 0
        // and yields the placeholder. If _ratio came out as 12.5 and amount were 100000, value
        // would be 1,250,000 and the call would receive 125.
        long value = (long)tmpMA;
        result = formatAmountPositive(value/10000);
        return result;
    }

    public static String formatAmountByRatioAlt(int ratioV1, int ratioV2, int descDigits, long amount) {
        return formatAmountByRatio(ratioV1, ratioV2, descDigits, amount);
    }

    public static String fallbackIfEmpty(long value, String fbStr, int emptyCase) {
        // When value is zero, fbStr is kept unless it is null or parses to zero. Text that
        // parseUnitValue cannot read gives -1, not 0, so it is returned as it is.
        if (value == 0) {
            if (fbStr == null) {
                fbStr = PriceFormatter.PLACEHOLDER;
            } else if (!fbStr.equals(PriceFormatter.PLACEHOLDER) && parseUnitValue(fbStr) == 0) {
                fbStr = PriceFormatter.PLACEHOLDER;
            }
            return fbStr;
        }

        // For a non-zero value, a null, placeholder or zero-valued fbStr is replaced by
        // PriceFormatter.placeholderFor(emptyCase); emptyCase is read only on this path.
        if (fbStr == null || fbStr.equals(PriceFormatter.PLACEHOLDER)) {
            return PriceFormatter.placeholderFor(emptyCase);
        }
        if (parseUnitValue(fbStr) == 0) {
            return PriceFormatter.placeholderFor(emptyCase);
        }
        return fbStr;
    }

    /**
     * 同 formatShort
     * @param value
     * @return
     */
    public static String formatDefault(long value) {
        return formatShort(value);
    }

    /**
     * 有符号的数字，负数取绝对值后格式化
     * @param value
     * @return
     */
    public static String formatSigned(long value) {
        String result;
        // formatShort returns the placeholder for any non-positive input, so a negative value's
        // magnitude is formatted instead.
        if (value < 0) {
            result = "" + formatShort(Math.abs(value));
        } else {
            result = formatShort(value);
        }
        return result;
    }

    /**
     * 有符号的非0的数字，负数取绝对值后格式化，0 返回空串
     * @param value
     * @return
     */
    public static String formatSignedNonZero(long value) {
        String result;
        if (value == 0) {
            // Zero returns the empty string here, where formatSigned would pass it to formatShort
            // and get the placeholder.
            result = "";
        } else if (value < 0) {
            result = "" + formatShort(Math.abs(value));
        } else {
            result = formatShort(value);
        }
        return result;
    }

    /**
     * Names the quote pages use for the formatters above.
     */
    public static String formatLarge(long value) {
        return formatLargeNumber(value);
    }

    public static String formatLargeAmount(long amount) {
        return formatAmount(amount);
    }

    /**
     * Zero yields the placeholder; other values, including negatives, go through formatCompact.
     */
    public static String formatMarketValue(long value) {
        return formatOrPlaceholder(value);
    }

    public static String formatMarketValue(int ratioV1, int ratioV2, int descDigits, long shares) {
        // Passes shares as the amount argument of formatAmountByRatio.
        return formatAmountByRatio(ratioV1, ratioV2, descDigits, shares);
    }

    public static String computeInnerVolume(int ratioV1, int ratioV2, int descDigits, long volume) {
        // Reaches formatAmountByRatio through formatAmountByRatioAlt, so its output matches the
        // four-argument formatMarketValue.
        return formatAmountByRatioAlt(ratioV1, ratioV2, descDigits, volume);
    }

    public static String formatPercent(long value) {
        // Gives formatCompact's output directly, with no placeholder for zero.
        return formatCompact(value);
    }

    public static String formatTenThousands(long tenThousands) {
        // Forwards to formatWanYiPrecise, which adds the ten-thousand unit below 10000 and the
        // hundred-million unit with three decimals from 10000 up.
        return formatWanYiPrecise(tenThousands);
    }
}
