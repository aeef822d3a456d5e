/*
 * Static helpers for the trading code: they tag security codes with market and quote-market
 * labels, map market tags to currency names, mask account and bank numbers for display, pad
 * strings into fixed-size byte fields and decode such fields as GB2312 text, and read order and
 * status flags. None of the methods keeps state, so they can be called in any order. Several
 * return their input unchanged when it is null or too short.
 */
package com.elveza.service.trade.common;

import android.text.TextUtils;

import com.elveza.android.data.PriceFormatter;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class TradeRule {

    /**
     * 沪港通，深港通
     */
    public static final String HGT = "HG";
    public static final String SGT = "S";

    public static final String TRADE_XYJY = "0";

    public static final CharSequence FJJJ_ROLE = "^";

    /**
     * 数据不知--
     */
    public static final String DATA_UNKNOWN = "--";

    /**
     * 价格不知
     */
    public static final String PRICE_UNKNOWN = PriceFormatter.PLACEHOLDER;

    /**
     * 风险测评状态
     */
    public static final String RISK_STATUS = "Z";


    public enum BZ {
        RMB, USD, HKD
    }


    public enum BS {
        B, S, O;
    }

    /**
     * Returns true only for text that parses to exactly zero, such as "0" or "0.000"; empty, null
     * or unparseable text gives false, because a parse failure leaves the sentinel -1 in place.
     */
    public static boolean isZeroValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            double valueDouble = -1;
            try {
                valueDouble = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0.0 == valueDouble ? true : false;
        }
        return false;
    }

    /**
     * Copies the UTF-8 bytes of from to the start of a new zero-filled array of the given length,
     * so the rest stays zero-padded; the encoded form must fit in length bytes or arraycopy
     * throws. Empty or null input gives an array that stays zero-filled.
     */
    public static byte[] fillBytes(int length, String from) throws UnsupportedEncodingException {
        byte[] bytes = new byte[length];
        if (!TextUtils.isEmpty(from)) {
            byte[] data = from.getBytes("UTF-8");
            System.arraycopy(data, 0, bytes, 0, data.length);
        }
        return bytes;
    }

    /**
     * Same padding as the UTF-8 overload, but the named charset decides how many bytes each
     * character takes.
     */
    public static byte[] fillBytes(int length, String from, String charsetName) throws UnsupportedEncodingException {
        byte[] bytes = new byte[length];
        if (!TextUtils.isEmpty(from)) {
            byte[] data = from.getBytes(charsetName);
            System.arraycopy(data, 0, bytes, 0, data.length);
        }
        return bytes;
    }


    /**
     * trim strips every leading and trailing character at or below U+0020, so both space padding
     * and zero bytes from fillBytes are dropped; a field that was all padding becomes "-".
     */
    public static String toGbkString(byte[] data) throws UnsupportedEncodingException {
        String result = new String(data, "GB2312").trim();
        if (result != null && result.isEmpty()) {
            result = "-";
        }
        return result;
    }


    /**
     * Masks by length: null or under 3 characters is returned as is; 3 to 5 keep the first and
     * last character ("12345" -> "1****5"); 6 to 10 keep the first and last four ("1234567890" ->
     * "1****7890"); 11 or more keep the first three and last four.
     */
    public static String getHiddenAccount(String str) {
        String upTo = str;
        if ((null != str) && (str.length() >= 3)) {
            if (str.length() <= 5) {
                upTo = str.substring(0, 1) + "****" + str.substring(str.length() - 1);
            } else if (str.length() > 5 && str.length() < 11) {
                upTo = str.substring(0, 1) + "****" + str.substring(str.length() - 4);
            } else {
                upTo = str.substring(0, 3) + "****" + str.substring(str.length() - 4);
            }
        }
        return upTo;
    }


    /**
     * For 8 or more characters keeps the first and last four, e.g. "12345678" -> "1234****5678";
     * null or shorter input is returned unchanged.
     */
    public static String getHiddenBankcode(String str) {
        String upTo = str;
        if ((null != str) && (str.length() >= 8)) {
            upTo = str.substring(0, 4) + "****" + str.substring(str.length() - 4);
        }
        return upTo;
    }

    /**
     * 获取营业部代码
     */
    public static String getBranchCode(String str) {
        String upTo = str;
        if ((null != str) && (str.length() >= 4)) {
            upTo = str.substring(0, 4);
        }
        return upTo;
    }

    /**
     * Prefixes are checked in this order: 5, 6 or 7 give "HA"; 0, 3 or 1 give "SA"; 2 gives "HA"
     * for the 204 prefix and "SB" otherwise; 900 gives "HB". Empty input and any other prefix give
     * "".
     */
    public static String getMarketWithCode(String code) {
        String quoteMarket = "";
        if (TextUtils.isEmpty(code)) {
            return quoteMarket;
        }
        if (code.startsWith("5") || code.startsWith("6") || code.startsWith("7")) {
            quoteMarket = "HA";
        } else if (code.startsWith("0") || code.startsWith("3") || code.startsWith("1")) {
            quoteMarket = "SA";
        } else if (code.startsWith("2")) {
            if (code.startsWith("204")) {
                quoteMarket = "HA";
            } else {
                quoteMarket = "SB";
            }
        } else if (code.startsWith("900")) {
            quoteMarket = "HB";
        }
        return quoteMarket;
    }

    /**
     * Same prefix order as getMarketWithCode but yields only "SH" or "SZ", e.g. "204001" -> "SH",
     * "200011" -> "SZ"; there is no empty check here, so code must not be null.
     */
    public static String getQuoteMarket(String code) {
        String quoteMarket = "";
        if (code.startsWith("5") || code.startsWith("6") || code.startsWith("7")) {
            quoteMarket = "SH";
        } else if (code.startsWith("0") || code.startsWith("3") || code.startsWith("1")) {
            quoteMarket = "SZ";
        } else if (code.startsWith("2")) {
            if (code.startsWith("204")) {
                quoteMarket = "SH";
            } else {
                quoteMarket = "SZ";
            }
        } else if (code.startsWith("900")) {
            quoteMarket = "SH";
        }
        return quoteMarket;
    }

    /**
     * 是否沪港通或者深港通
     */
    public static boolean isHgtOrSgt(String securityCode) {
        // True only for exactly five ASCII digits, e.g. "00700"; six-digit codes and null give
        // false.
        if (securityCode != null && Pattern.matches("^[0-9]{5}$", securityCode)) {
            return true;
        }
        return false;
    }


    public static String convertTime(String time) {
        // Only 6- or 8-character input is accepted; anything else, including empty, throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(time) || (time.length() != 8 && time.length() != 6)) {
            throw new IllegalArgumentException("time is not illegal");
        }

        String tempTime = time;
        if (time.length() == 8) {
            tempTime = time.substring(0, 6);
        }

        StringBuilder timeBuffer = new StringBuilder();
        // Two-character groups are joined with colons except after the last, so "09301500" is cut
        // to "093015" and becomes "09:30:15".
        for (int i = 0; i < tempTime.length() / 2; i++) {
            timeBuffer.append(tempTime.substring(i * 2, i * 2 + 2));
            if (i != tempTime.length() / 2 - 1) {
                timeBuffer.append(":");
            }
        }
        return timeBuffer.toString();

    }

    public static boolean isShowYesterdayPrice(String data) {
        // True for empty, a zero written with two to four decimals, or the price placeholder; "0"
        // and "0.0" are not matched.
        return TextUtils.isEmpty(data) || "0.00".equals(data) || "0.000".equals(data) ||
                "0.0000".equals(data) || PriceFormatter.PLACEHOLDER.equals(data);
    }


    public static String changeMoneyType(String moneyType) {
        // Matching is case-sensitive; any other value falls back to "CNY", and a null argument
        // throws.
        if (moneyType.equals(BZ.RMB.name())) {
            return "CNY";
        } else if (moneyType.equals(BZ.HKD.name())) {
            return "HKD";
        } else if (moneyType.equals(BZ.USD.name())) {
            return "USD";
        } else {
            return "CNY";
        }
    }

    /**
     * 市场类型转化为币种类型
     *
     * @param marketType 市场类型
     */
    public static String marketToCurrency(String marketType) {
        // Returns a BZ name, the form changeMoneyType takes: "HB" gives USD, "SB" gives HKD, and
        // empty or any other tag gives RMB.
        if (TextUtils.isEmpty(marketType)) {
            return BZ.RMB.name();
        }

        switch (marketType) {
            case "HB":
                return BZ.USD.name();
            case "SB":
                return BZ.HKD.name();
            default:
                return BZ.RMB.name();
        }
    }

    /**
     * 判断买卖操作
     */
    public static BS isBuyOrSellRuleAsMmlb(String entrustType) {
        // Case-insensitive, so "b" gives BS.B; anything other than B or S, including empty, gives
        // BS.O.
        if (TextUtils.isEmpty(entrustType)) {
            return BS.O;
        }
        if (entrustType.equalsIgnoreCase("B")) {
            return BS.B;
        } else if (entrustType.equalsIgnoreCase("S")) {
            return BS.S;
        } else {
            return BS.O;
        }
    }

    /**
     * 融资融券是否允许撤单
     */
    static final String[] CREDIT_REVOKEABLE_ENTRUST_STATUS = {"0", "1", "3"};

    public static boolean isCreditRevokeable(String flag) {
        // Only the exact flag "1" allows revoking; null gives false.
        if ("1".equals(flag)) {
            return true;
        }
        return false;
    }

    /**
     * 港股通是否允许撤单
     */
    static final String[] GGT_REVOKEABLE_ENTRUST_STATUS = {"7", "C"};

    public static boolean isGGTRevokeable(String flag) {
        // Case-insensitive, so "c" matches "C"; null matches no entry and gives false.
        for (int i = 0, count = GGT_REVOKEABLE_ENTRUST_STATUS.length; i < count; i++) {
            if (GGT_REVOKEABLE_ENTRUST_STATUS[i].equalsIgnoreCase(flag)) {
                return true;
            }
        }
        return false;
    }
}
