/*
 * Classifies stock codes that carry their market, either as "MARKET|CODE" or as a two-character
 * market prefix joined to the trading code. It also converts between such codes, integer market
 * types and prefix strings. Format checks look only at the string. The checks that also take an
 * int marketType use it as given unless it is -1; then they look the code up through
 * StockDataBaseHelper.getInstance().queryStockByCode and use the record's type, keeping -1 when no
 * record comes back. getMarketType and getMarketPrefix are the two directions of the
 * prefix-to-number mapping, and the many short methods near the end rename or combine the basic
 * checks.
 */
package com.elveza.stock.util;

import androidx.annotation.NonNull;

import com.elveza.android.util.CodeFormatUtil;
import com.elveza.android.util.TextUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.regex.Pattern;

/**
 * 股票市场类型工具类。
 * 所有方法均为静态，不依赖任何实例状态。
 *
 * <p>多数判断方法支持两种调用方式：
 * <ul>
 *   <li>{@code isXxx(code)} — 仅靠代码前缀直接判定</li>
 *   <li>{@code isXxx(code, marketType)} — marketType 为 -1 时查库获取市场类型后再判定</li>
 * </ul>
 */
public class StockMarketUtil {

    /**
     * 若 marketType 为 -1，则尝试从查库结果中获取市场类型；
     * 若查库也失败则直接返回 -1。
     */
    private static int resolveMarketType(String stockCodeWithMarket, int marketType) {
        // A type passed in by the caller wins, so any value but -1 skips the database; only
        // isSupportedStock and isMarketType80 use this helper, while the other type checks repeat
        // the same steps inline.
        if (marketType != -1) {
            return marketType;
        }
        StockDataBaseHelper.StockRecord record =
                StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
        // With no record the -1 comes back, and no caller of this helper compares against -1, so
        // the type checks then answer false; e.g. an unknown code with marketType -1 makes
        // isMarketType80 false.
        return record != null ? record.type : marketType;
    }

    /** 是否能识别出市场类型（非 0），或以特定前缀开头 */
    public static boolean isKnownCode(String stockCodeWithMarket) {
        // Callers must pass a non-null code: getMarketType gives 0 for null, which sends
        // evaluation on to the startsWith call; isValidCodeWithMarket tests null before calling
        // this.
        return getMarketType(stockCodeWithMarket) != 0
                || stockCodeWithMarket.startsWith("");
    }

    /** 不含 | 分隔、长度至少 3 且以特定前缀开头的代码 */
    public static boolean isLegacyCode(String stockCodeWithMarket) {
        // The tests run in order, so null is rejected before any method call and '|' rules out the
        // MARKET|CODE form. The length floor of 3 leaves at least one character after the
        // two-character market that getDisplayCode drops with substring(2); e.g. a two-character
        // string fails before the prefix test.
        return stockCodeWithMarket != null
                && !stockCodeWithMarket.contains("|")
                && stockCodeWithMarket.length() >= 3
                && stockCodeWithMarket.startsWith("");
    }

    /** 不含 | 分隔、长度至少 3 且以特定前缀开头的代码 */
    public static boolean isStandardCode(String stockCodeWithMarket) {
        // Same shape as isLegacyCode, differing only in the prefix compared; isSupportedStock and
        // the paired type checks test this form first, so a code passing both forms is judged by
        // the standard-form rules.
        return stockCodeWithMarket != null
                && !stockCodeWithMarket.contains("|")
                && stockCodeWithMarket.length() >= 3
                && stockCodeWithMarket.startsWith("");
    }

    /** isLegacyCode 与 isStandardCode 的并集 */
    public static boolean isEitherCode(String stockCodeWithMarket) {
        // Short-circuit: isStandardCode runs only when isLegacyCode is false.
        return isLegacyCode(stockCodeWithMarket) || isStandardCode(stockCodeWithMarket);
    }

    /** 按代码格式及市场类型判定是否为支持的股票 */
    public static boolean isSupportedStock(String stockCodeWithMarket, int marketType) {
        // Decides the format first and resolves the type only after a format matches, so codes of
        // neither form never reach the database, and a marketType of -1 costs at most one lookup
        // because each branch returns.
        if (isStandardCode(stockCodeWithMarket)) {
            int type = resolveMarketType(stockCodeWithMarket, marketType);
            // The standard form accepts types 6, 13 and 80, plus 250 only when the code also
            // starts with one of two fixed prefixes; e.g. marketType 13 with a standard code gives
            // true with no lookup.
            return type == 6 || type == 13 || type == 80
                    || (type == 250 && (stockCodeWithMarket.startsWith("")
                    || stockCodeWithMarket.startsWith("")));
        }
        if (isLegacyCode(stockCodeWithMarket)) {
            int type = resolveMarketType(stockCodeWithMarket, marketType);
            // The legacy form accepts 2 and 23, with the same 250 rule on its own two prefixes; a
            // code that only passes the legacy test is false with type 6, although 6 passes for
            // the standard form.
            return type == 2 || type == 23
                    || (type == 250 && (stockCodeWithMarket.startsWith("")
                    || stockCodeWithMarket.startsWith("")));
        }
        // Codes failing both format tests, such as any code containing '|', land here.
        return false;
    }

    /** isStandardCode 且市场类型为 80 */
    public static boolean isMarketType80(String stockCodeWithMarket, int marketType) {
        // The && keeps the lookup behind the format test, so a '|' code with -1 returns false
        // without querying.
        return isStandardCode(stockCodeWithMarket)
                && resolveMarketType(stockCodeWithMarket, marketType) == 80;
    }

    /** isLegacyCode 且市场类型为 23 */
    public static boolean isMarketType23(String stockCodeWithMarket, int marketType) {
        // The format test comes first, so the database is queried only for legacy-form codes; the
        // steps below repeat resolveMarketType inline.
        if (!isLegacyCode(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        // When no record is found, type stays -1 and fails this comparison.
        return type == 23;
    }

    /** isMarketType3Code 与 isMarketType7Code 的并集 */
    public static boolean isMarketTypeGroupD(String stockCodeWithMarket, int marketType) {
        // Each callee applies its own format test and its own lookup, so with marketType -1 a code
        // passing both formats can be looked up twice.
        return isMarketType3Code(stockCodeWithMarket, marketType)
                || isMarketType7Code(stockCodeWithMarket, marketType);
    }

    /** isLegacyCode 且市场类型为 3，或市场类型为 250 且以特定前缀开头 */
    public static boolean isMarketType3Code(String stockCodeWithMarket, int marketType) {
        if (!isLegacyCode(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        // Type 3 matches outright; type 250 matches only with one fixed prefix, so a type-250 code
        // without it is false.
        return type == 3
                || (type == 250 && stockCodeWithMarket.startsWith(""));
    }

    /** isStandardCode 且市场类型为 7，或市场类型为 250 且以特定前缀开头 */
    public static boolean isMarketType7Code(String stockCodeWithMarket, int marketType) {
        // Mirror of isMarketType3Code for the standard form, with type 7 and its own 250 prefix.
        if (!isStandardCode(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 7
                || (type == 250 && stockCodeWithMarket.startsWith(""));
    }

    /** 长度大于 5 且以特定前缀开头的代码 */
    public static boolean isLongPrefixCode(String stockCodeWithMarket) {
        // Needs six or more characters plus the prefix; unlike the format checks it does not
        // reject '|'.
        return stockCodeWithMarket != null
                && stockCodeWithMarket.length() > 5
                && stockCodeWithMarket.startsWith("");
    }

    /** 以特定前缀开头、且交易代码不属于 isOtcBoardCode 的代码 */
    public static boolean isOrdinaryStockCode(String stockCodeWithMarket) {
        // Applies the same null, no-'|', length-3 and prefix tests as the format checks, then
        // strips the market with getDisplayCodeDefault and rejects trading codes that
        // isOtcBoardCode flags; e.g. a trading code of 430017 starts with 43 and is rejected.
        return stockCodeWithMarket != null
                && !stockCodeWithMarket.contains("|")
                && stockCodeWithMarket.length() >= 3
                && stockCodeWithMarket.startsWith("")
                && !isOtcBoardCode(getDisplayCodeDefault(stockCodeWithMarket));
    }

    /** 交易代码是否以 40/42/43/83/87/82 开头 */
    public static boolean isOtcBoardCode(@NonNull String stockCodeWithMarket) {
        // Compares only the leading two characters of whatever it is given: isOrdinaryStockCode
        // passes the trading code, while isSBStock passes the full code with its market. E.g.
        // "831234" is true and "600000" false; a null argument throws on startsWith.
        return stockCodeWithMarket.startsWith("40")
                || stockCodeWithMarket.startsWith("42")
                || stockCodeWithMarket.startsWith("43")
                || stockCodeWithMarket.startsWith("83")
                || stockCodeWithMarket.startsWith("87")
                || stockCodeWithMarket.startsWith("82");
    }

    /** isStandardCode、非长前缀代码且市场类型为 81 */
    public static boolean isMarketType81(String stockCodeWithMarket, int marketType) {
        // Standard codes that isLongPrefixCode accepts are turned away before any lookup, so type
        // 81 is only looked up for the remaining standard codes.
        if (!isStandardCode(stockCodeWithMarket) || isLongPrefixCode(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 81;
    }

    /** isStandardCode 时市场类型为 10/14，isLegacyCode 时市场类型为 9/14 */
    public static boolean isMarketTypeGroupH(String stockCodeWithMarket, int marketType) {
        // The standard form counts types 10 and 14, the legacy form 9 and 14; the standard branch
        // returns first, so a code passing both forms never reaches the legacy rules.
        if (isStandardCode(stockCodeWithMarket)) {
            int type = marketType;
            if (type == -1) {
                StockDataBaseHelper.StockRecord record =
                        StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
                if (record != null) {
                    type = record.type;
                }
            }
            return type == 10 || type == 14;
        }
        if (isLegacyCode(stockCodeWithMarket)) {
            int type = marketType;
            if (type == -1) {
                StockDataBaseHelper.StockRecord record =
                        StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
                if (record != null) {
                    type = record.type;
                }
            }
            return type == 9 || type == 14;
        }
        return false;
    }

    /** isStandardCode 时市场类型为 12，isLegacyCode 时市场类型为 11 */
    public static boolean isMarketType12Or11(String stockCodeWithMarket, int marketType) {
        // Same split as isMarketTypeGroupH with one type per form: 12 for the standard form, 11
        // for the legacy form.
        if (isStandardCode(stockCodeWithMarket)) {
            int type = marketType;
            if (type == -1) {
                StockDataBaseHelper.StockRecord record =
                        StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
                if (record != null) {
                    type = record.type;
                }
            }
            return type == 12;
        }
        if (isLegacyCode(stockCodeWithMarket)) {
            int type = marketType;
            if (type == -1) {
                StockDataBaseHelper.StockRecord record =
                        StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
                if (record != null) {
                    type = record.type;
                }
            }
            return type == 11;
        }
        return false;
    }

    /** isStandardCode 时市场类型为 8，isLegacyCode 时市场类型为 4 */
    public static boolean isMarketType8Or4(String stockCodeWithMarket, int marketType) {
        // The standard form matches type 8, the legacy form type 4.
        if (isStandardCode(stockCodeWithMarket)) {
            int type = marketType;
            if (type == -1) {
                StockDataBaseHelper.StockRecord record =
                        StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
                if (record != null) {
                    type = record.type;
                }
            }
            return type == 8;
        }
        if (isLegacyCode(stockCodeWithMarket)) {
            // Legacy codes with this fixed prefix are rejected before the lookup, so they are
            // false whatever their type.
            if (stockCodeWithMarket.startsWith("")) {
                return false;
            }
            int type = marketType;
            if (type == -1) {
                StockDataBaseHelper.StockRecord record =
                        StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
                if (record != null) {
                    type = record.type;
                }
            }
            return type == 4;
        }
        return false;
    }

    /** isMarketType8Or4 且交易代码以 131/202/204 开头 */
    public static boolean isFundOrBondCode(String stockCodeWithMarket, int marketType) {
        if (!isMarketType8Or4(stockCodeWithMarket, marketType)) {
            return false;
        }
        // The earlier check guarantees no '|' and at least three characters, so substring(2) is in
        // range; unlike getDisplayCode it skips CodeFormatUtil.format. E.g. a code whose
        // characters after its two-character market read 204001 gives 204001, which matches 204.
        String displayCode = stockCodeWithMarket.substring(2);
        return displayCode.startsWith("131")
                || displayCode.startsWith("202")
                || displayCode.startsWith("204");
    }

    /** isLegacyCode 且市场类型为 1 */
    public static boolean isMarketType1(String stockCodeWithMarket, int marketType) {
        // Legacy form only; type 1 after the usual -1 lookup.
        if (!isLegacyCode(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 1;
    }

    /** isStandardCode 且市场类型为 5 */
    public static boolean isMarketType5(String stockCodeWithMarket, int marketType) {
        // Standard form only; type 5 after the usual -1 lookup.
        if (!isStandardCode(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 5;
    }

    /** 长前缀代码，或市场类型为 1 / 5 */
    public static boolean isLongOrType1Or5(String stockCodeWithMarket, int marketType) {
        // A long-prefix code is accepted with no lookup; otherwise each of the two type checks may
        // query on its own when marketType is -1.
        if (isLongPrefixCode(stockCodeWithMarket)) {
            return true;
        }
        return isMarketType1(stockCodeWithMarket, marketType)
                || isMarketType5(stockCodeWithMarket, marketType);
    }

    /** 任意已知的股票类型 */
    public static boolean isAnyKnownType(String stockCodeWithMarket, int marketType) {
        // Null is answered here; each callee also returns false for null through its format tests,
        // so the guard only saves the calls. With -1 the four checks can trigger several lookups.
        if (stockCodeWithMarket == null) {
            return false;
        }
        return isSupportedStock(stockCodeWithMarket, marketType)
                || isMarketTypeGroupD(stockCodeWithMarket, marketType)
                || isMarketTypeGroupH(stockCodeWithMarket, marketType)
                || isMarketType8Or4(stockCodeWithMarket, marketType);
    }

    /** isFormatI 与 isFormatJ 的并集 */
    public static boolean isBasicAnyCode(String stockCodeWithMarket) {
        // Short-circuit: isFormatJ runs only when isFormatI is false.
        return isFormatI(stockCodeWithMarket) || isFormatJ(stockCodeWithMarket);
    }

    /** 不含 | 分隔、长度至少 3 且以特定前缀开头的代码 */
    public static boolean isFormatI(String stockCodeWithMarket) {
        // Same shape as isLegacyCode with its own prefix.
        return stockCodeWithMarket != null
                && !stockCodeWithMarket.contains("|")
                && stockCodeWithMarket.length() >= 3
                && stockCodeWithMarket.startsWith("");
    }

    /** 不含 | 分隔、长度至少 3 且以特定前缀开头的代码 */
    public static boolean isFormatJ(String stockCodeWithMarket) {
        // Same shape as isLegacyCode with its own prefix.
        return stockCodeWithMarket != null
                && !stockCodeWithMarket.contains("|")
                && stockCodeWithMarket.length() >= 3
                && stockCodeWithMarket.startsWith("");
    }

    /** 以若干市场前缀之一开头的代码（含 SHFE|） */
    public static boolean isAnyPrefixedCode(String stockCodeWithMarket) {
        // Null-safe because each callee tests null first.
        return isPrefixL(stockCodeWithMarket)
                || isPrefixM(stockCodeWithMarket)
                || isShfeCode(stockCodeWithMarket)
                || isPrefixP(stockCodeWithMarket)
                || isPrefixN(stockCodeWithMarket);
    }

    public static boolean isPrefixL(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("");
    }

    public static boolean isPrefixM(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("");
    }

    public static boolean isPrefixN(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && startsWithShown(stockCodeWithMarket, "");
    }

    /** 以 SHFE| 开头 */
    public static boolean isShfeCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("SHFE|");
    }

    public static boolean isPrefixP(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("");
    }

    /** 外汇/人民币汇率综合判定 */
    public static boolean isForexOrRate(String stockCodeWithMarket) {
        // Null-safe through the callees' own null checks; the first three compare fixed prefixes
        // ending in '|', so e.g. "FOREX|EURUSD" matches through isForexCode.
        return isForexCode(stockCodeWithMarket)
                || isCnyRateCode(stockCodeWithMarket)
                || isCnyForexCode(stockCodeWithMarket)
                || isPrefixU(stockCodeWithMarket);
    }

    /** 以 FOREX| 开头 */
    public static boolean isForexCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("FOREX|");
    }

    /** 以 CNYRATE| 开头 */
    public static boolean isCnyRateCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("CNYRATE|");
    }

    /** 以 CNYFOREX| 开头 */
    public static boolean isCnyForexCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("CNYFOREX|");
    }

    // a hidden (blank) prefix names no market, so it matches no code
    private static boolean startsWithShown(String code, String prefix) {
        // code must be non-null because startsWith is called on it; every caller checks null
        // before calling.
        return !prefix.isEmpty() && code.startsWith(prefix);
    }

    public static boolean isPrefixU(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && startsWithShown(stockCodeWithMarket, "");
    }

    public static boolean isPrefixV(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("");
    }

    public static boolean isPrefixW(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("");
    }

    /** isPrefixW 且市场类型为 3 */
    public static boolean isWType3(String stockCodeWithMarket, int marketType) {
        // Gated on isPrefixW instead of a format test; the four isWType methods differ only in the
        // type compared: 3, 4, 5 or 6.
        if (!isPrefixW(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 3;
    }

    /** isPrefixW 且市场类型为 4 */
    public static boolean isWType4(String stockCodeWithMarket, int marketType) {
        if (!isPrefixW(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 4;
    }

    /** isPrefixW 且市场类型为 5 */
    public static boolean isWType5(String stockCodeWithMarket, int marketType) {
        if (!isPrefixW(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 5;
    }

    /** isPrefixW 且市场类型为 6 */
    public static boolean isWType6(String stockCodeWithMarket, int marketType) {
        if (!isPrefixW(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 6;
    }

    /** isPrefixW 且交易代码匹配特定正则 */
    public static boolean isPatternCode(String stockCodeWithMarket) {
        // The whole trading code must match, because matches() anchors both ends; the pattern is
        // compiled again on each call.
        if (!isPrefixW(stockCodeWithMarket)) {
            return false;
        }
        String displayCode = getDisplayCodeDefault(stockCodeWithMarket);
        // Guards the matcher, which throws on a null input.
        if (displayCode == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("");
        java.util.regex.Matcher matcher = pattern.matcher(displayCode);
        return matcher.matches();
    }

    /** 若干固定的指数完整代码 */
    public static boolean isHkIndexCode(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }
        // Exact equals on the whole string, market included, rather than a prefix test; e.g.
        // "HS|HSTECH" matches as written.
        return stockCodeWithMarket.equals("HKIN|CESA80")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("HKIN|CESHKM")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("HS|HSTECH");
    }

    /** 以 HKBLOCK| 开头 */
    public static boolean isHkBlockCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("HKBLOCK|");
    }

    /** 港股期货类前缀 */
    public static boolean isHkFuturesFamily(String stockCodeWithMarket) {
        // The HKSTOCKF|, HKMETALFS| and HKINDEXF| prefixes also appear in isFuturesCode, so these
        // codes count as foreign futures too.
        return stockCodeWithMarket != null
                && (stockCodeWithMarket.startsWith("HKSTOCKF|")
                || stockCodeWithMarket.startsWith("")
                || stockCodeWithMarket.startsWith("HKMETALFS|")
                || stockCodeWithMarket.startsWith("HKINDEXF|")
                || stockCodeWithMarket.startsWith(""));
    }

    public static boolean isPrefixB(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("");
    }

    /** 以 HKIN| 开头 */
    public static boolean isHkInCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("HKIN|");
    }

    /** 美股交易所（任意） */
    public static boolean isUsExchangeCode(String stockCodeWithMarket) {
        // Null-safe through the callees' own null checks.
        return isNyseCode(stockCodeWithMarket)
                || isPrefixG(stockCodeWithMarket)
                || isAmexCode(stockCodeWithMarket)
                || isPrefixH(stockCodeWithMarket);
    }

    /** 字符串形式的市场类型是否为 105/106/107/153 */
    public static boolean isExchangeTypeId(String stockCodeWithMarket) {
        // Reads a decimal market number, not a code: "105" is true, while text such as "NYSE" or a
        // null makes parseInt throw, which the catch turns into false. No trim is done, so " 105"
        // is false as well.
        try {
            int type = Integer.parseInt(stockCodeWithMarket);
            return type == 105 || type == 106 || type == 107
                    || (type == 153);
        } catch (Exception ignored) {
            // 非数字类型直接返回 false
        }
        return false;
    }

    /** 以 NYSE| 开头 */
    public static boolean isNyseCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("NYSE|");
    }

    public static boolean isPrefixG(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && startsWithShown(stockCodeWithMarket, "");
    }

    public static boolean isPrefixH(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && startsWithShown(stockCodeWithMarket, "");
    }

    /** 以 AMEX| 开头 */
    public static boolean isAmexCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("AMEX|");
    }

    /** 以 USBLOCK| 开头 */
    public static boolean isUsBlockCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && stockCodeWithMarket.startsWith("USBLOCK|");
    }

    /** isUsExchangeCode 且市场类型为 5 */
    public static boolean isUsType5(String stockCodeWithMarket, int marketType) {
        // Any US exchange form, then type 5 after the usual -1 lookup.
        if (!isUsExchangeCode(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 5;
    }

    /** 是否等于若干固定代码之一 */
    public static boolean isPrefixK(String stockCodeWithMarket) {
        // Exact equality with a few full codes, not a prefix test.
        return stockCodeWithMarket != null
                && (stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals("")
                || stockCodeWithMarket.equals(""));
    }

    /** 期货市场前缀 */
    public static boolean isFuturesCode(String stockCodeWithMarket) {
        // The first matching prefix ends the chain; the HK futures prefixes here repeat those of
        // isHkFuturesFamily.
        return stockCodeWithMarket != null
                && (stockCodeWithMarket.startsWith("COMEX|")
                || stockCodeWithMarket.startsWith("NYMEX|")
                || stockCodeWithMarket.startsWith("COBOT|")
                || startsWithShown(stockCodeWithMarket, "")
                || stockCodeWithMarket.startsWith("NYBOT|")
                || startsWithShown(stockCodeWithMarket, "")
                || stockCodeWithMarket.startsWith("MDEX|")
                || stockCodeWithMarket.startsWith("TOCOM|")
                || startsWithShown(stockCodeWithMarket, "")
                || stockCodeWithMarket.startsWith("HKINDEXF|")
                || stockCodeWithMarket.startsWith("HKSTOCKF|")
                || stockCodeWithMarket.startsWith("HKMETALFS|")
                || startsWithShown(stockCodeWithMarket, ""));
    }

    /** 以 FORPM| 等前缀开头 */
    public static boolean isForPmCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null
                && (stockCodeWithMarket.startsWith("FORPM|")
                || stockCodeWithMarket.startsWith(""));
    }

    /** 不含 | 分隔、长度至少 3 且以特定前缀开头的代码 */
    public static boolean isPrefixNBasic(String stockCodeWithMarket) {
        // Same shape as isLegacyCode with its own prefix; isMarketType169 and isMarketTypeOther
        // build on it.
        return stockCodeWithMarket != null
                && !stockCodeWithMarket.contains("|")
                && stockCodeWithMarket.length() >= 3
                && stockCodeWithMarket.startsWith("");
    }

    /** isPrefixNBasic 且市场类型为 169 */
    public static boolean isMarketType169(String stockCodeWithMarket, int marketType) {
        // Type 169 after the usual -1 lookup, gated on isPrefixNBasic.
        if (!isPrefixNBasic(stockCodeWithMarket)) {
            return false;
        }
        int type = marketType;
        if (type == -1) {
            StockDataBaseHelper.StockRecord record =
                    StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
            if (record != null) {
                type = record.type;
            }
        }
        return type == 169;
    }

    /** 不含 | 分隔、长度至少 3 且以两个特定前缀之一开头的代码 */
    public static boolean isPrefixedBasicCode(String stockCodeWithMarket) {
        // Also decides which codes getDisplayCode and getDisplayCodeSmart give a fixed prefix,
        // which ones isMarketTypeOther excludes, and which take the third label in
        // getStockTypeLabel.
        return stockCodeWithMarket != null
                && !stockCodeWithMarket.contains("|")
                && stockCodeWithMarket.length() >= 3
                && (stockCodeWithMarket.startsWith("")
                || stockCodeWithMarket.startsWith(""));
    }

    /** 期权市场前缀 */
    public static boolean isOptionCode(String stockCodeWithMarket) {
        // Tests the prefixes one by one and returns on the first hit; null is answered first.
        if (stockCodeWithMarket == null) {
            return false;
        }
        if (stockCodeWithMarket.startsWith("")) {
            return true;
        }
        if (stockCodeWithMarket.startsWith("DCEOPTION|")) {
            return true;
        }
        if (stockCodeWithMarket.startsWith("CZCEOPTION|")) {
            return true;
        }
        return stockCodeWithMarket.startsWith("SHFEOPTION|");
    }

    /** isPrefixNBasic、SHFE、若干前缀或期货代码 */
    public static boolean isNonStandardCode(String stockCodeWithMarket) {
        // Null returns false up front; otherwise any one of the six tests suffices.
        if (stockCodeWithMarket == null) {
            return false;
        }
        return isPrefixNBasic(stockCodeWithMarket)
                || isShfeCode(stockCodeWithMarket)
                || isPrefixL(stockCodeWithMarket)
                || isPrefixM(stockCodeWithMarket)
                || isPrefixN(stockCodeWithMarket)
                || isFuturesCode(stockCodeWithMarket);
    }

    /** 外汇、期货、带前缀代码或 FORPM 代码 */
    public static boolean isAnyKnownPrefix(String stockCodeWithMarket) {
        return isForexOrRate(stockCodeWithMarket)
                || isFuturesCode(stockCodeWithMarket)
                || isAnyPrefixedCode(stockCodeWithMarket)
                || isForPmCode(stockCodeWithMarket);
    }

    /** 获取市场前缀（含 |，无分隔符时取前两位） */
    public static String getMarketPrefixWithSep(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return "";
        }
        // E.g. "NYSE|IBM" gives "NYSE|", and a code without '|' gives its first two characters; a
        // non-null code of fewer than two characters without '|' makes substring throw, so callers
        // pass longer codes.
        return stockCodeWithMarket.contains("|")
                ? stockCodeWithMarket.split("\\|")[0] + "|"
                : stockCodeWithMarket.substring(0, 2);
    }

    /** 获取市场前缀（不带 |，无分隔符时取前两位） */
    public static String getMarketPrefixOnly(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return "";
        }
        // Like getMarketPrefixWithSep but without the trailing '|'; e.g. "NYSE|IBM" gives "NYSE".
        return stockCodeWithMarket.contains("|")
                ? stockCodeWithMarket.split("\\|")[0]
                : stockCodeWithMarket.substring(0, 2);
    }

    /**
     * 获取交易代码。
     * 等同于 getDisplayCode(code, true)。
     */
    public static String getDisplayCodeDefault(String stockCodeWithMarket) {
        // isOrdinaryStockCode, isPatternCode, getMarketTypeAndCode and the extractCode and
        // getStockId names all route through here.
        return getDisplayCode(stockCodeWithMarket, true);
    }

    /**
     * 去除代码的市场前缀。
     * @param stockCodeWithMarket 带市场前缀的代码
     * @param includeCuPrefix true 时对 isPrefixedBasicCode 的代码补上前缀
     */
    public static String getDisplayCode(String stockCodeWithMarket, boolean includeCuPrefix) {
        // A failure before code is reassigned returns "" rather than null; a failure inside
        // CodeFormatUtil.format returns the already stripped code.
        String code = "";
        if (TextUtil.isEmpty(stockCodeWithMarket)) {
            return "";
        }
        try {
            if (stockCodeWithMarket.contains("|")) {
                // Takes the second '|'-separated part only: "NYSE|IBM" gives "IBM", "A|B|C" gives
                // "B", and "NYSE|" has no second part, so the index throws and the catch returns
                // "".
                code = stockCodeWithMarket.split("\\|")[1];
            } else {
                // Without '|' the market is the first two characters; a one-character code throws
                // here and returns "".
                code = stockCodeWithMarket.substring(2);
                code = CodeFormatUtil.format(code, "");
                // The fixed prefix is put back only when the caller asks for it and the full code
                // passes isPrefixedBasicCode.
                code = includeCuPrefix && isPrefixedBasicCode(stockCodeWithMarket) ? "" + code : code;
            }
        } catch (Exception e) {
            Logger.log("StockMarketUtil", "stock: getDisplayCode error stockCodeWithMarket=" + stockCodeWithMarket);
        }
        return code;
    }

    /** 市场为 "90" 且代码不以特定前缀开头时为代码补上前缀 */
    public static String formatCodeByMarket(String market, String code) {
        // Null or empty market or code returns code as given; otherwise only market "90" with a
        // code lacking the fixed prefix is changed.
        if (!TextUtil.isEmpty(market) && !TextUtil.isEmpty(code)) {
            if (market.equals("90") && !code.startsWith("")) {
                return "" + code;
            }
            return code;
        }
        return code;
    }

    /** 仅对 isPrefixedBasicCode 的代码补上前缀 */
    public static String getDisplayCodeSmart(String stockCodeWithMarket) {
        if (TextUtil.isEmpty(stockCodeWithMarket)) {
            return "";
        }
        // The choice follows getDisplayCode's own test: codes passing isPrefixedBasicCode get the
        // prefix back, and all others are stripped without it.
        if (isPrefixedBasicCode(stockCodeWithMarket)) {
            return getDisplayCode(stockCodeWithMarket, true);
        }
        return getDisplayCode(stockCodeWithMarket, false);
    }

    /**
     * 分解代码，返回 [市场前缀, 交易代码]。
     */
    public static String[] getCodeInfo(String stockCodeWithMarket) {
        // Entries stay null when the input is null or when a step throws before filling them; e.g.
        // "HKIN|HSI" gives {"HKIN|", "HSI"}.
        String[] result = new String[2];
        if (stockCodeWithMarket == null) {
            return result;
        }
        try {
            if (stockCodeWithMarket.contains("|")) {
                // Splits twice; a code ending in '|' fills result[0], then throws on the second
                // part, leaving result[1] null.
                result[0] = stockCodeWithMarket.split("\\|")[0] + "|";
                result[1] = stockCodeWithMarket.split("\\|")[1];
            } else {
                result[0] = stockCodeWithMarket.substring(0, 2);
                // Codes without '|' split after two characters, and the trading part is normalized
                // by CodeFormatUtil.format as in getDisplayCode.
                result[1] = CodeFormatUtil.format(stockCodeWithMarket.substring(2), "");
            }
        } catch (Exception e) {
            Logger.log("StockMarketUtil", "stock: getCodeInfo error stockCodeWithMarket=" + stockCodeWithMarket);
        }
        return result;
    }

    /** 替换代码前面的市场信息 */
    public static String stripMarketPrefix(String stockCodeWithMarket) {
        // Null or empty input is returned as is; the first rule needs a code without '|', the
        // second does not check for '|', and any other code comes back unchanged.
        if (TextUtil.isEmpty(stockCodeWithMarket)) {
            return stockCodeWithMarket;
        }
        if (stockCodeWithMarket.startsWith("")
                && !stockCodeWithMarket.contains("|")) {
            // Replaces the two leading characters with a fixed string and keeps the rest
            // untouched.
            return "" + stockCodeWithMarket.substring(2);
        }
        if (stockCodeWithMarket.startsWith("")
                || stockCodeWithMarket.startsWith("")) {
            // Replaces the two leading characters and also normalizes the rest with
            // CodeFormatUtil.format.
            return "" + CodeFormatUtil.format(stockCodeWithMarket.substring(2), "");
        }
        return stockCodeWithMarket;
    }

    /** 对市场类型 81 或长前缀代码替换前两位 */
    public static String stripLeadingPrefix(String stockCodeWithMarket) {
        if (TextUtil.isEmpty(stockCodeWithMarket)) {
            return stockCodeWithMarket;
        }
        // Long-prefix codes cost no lookup: isMarketType81 rejects them before querying, and
        // isLongPrefixCode then accepts them; other codes are looked up through the -1.
        if (isMarketType81(stockCodeWithMarket, -1)
                || isLongPrefixCode(stockCodeWithMarket)) {
            return "" + stockCodeWithMarket.substring(2);
        }
        return stockCodeWithMarket;
    }

    /** 拼接市场前缀与代码 */
    public static String joinMarketAndCode(String marketCode, String symbol) {
        // An empty market returns the symbol alone and one fixed market gets a fixed string in
        // front; any other market becomes its prefix from getMarketPrefixForCode followed by the
        // symbol from formatCodeOrDefault.
        if (TextUtil.isEmpty(marketCode)) {
            return symbol;
        }
        if (marketCode.equals("")) {
            return "" + symbol;
        }
        return getMarketPrefixForCode(marketCode) + formatCodeOrDefault(marketCode, symbol);
    }

    /**
     * 获取市场前缀；含 | 或无法识别市场类型时原样返回。
     */
    public static String getMarketPrefixForCode(String marketCode) {
        if (TextUtil.isEmpty(marketCode)) {
            return marketCode;
        }
        // A market that already contains '|' is returned unchanged, so joinMarketAndCode adds no
        // second separator.
        if (marketCode.contains("|")) {
            return marketCode;
        }
        // E.g. "HKSTOCKF" maps to type 130 and comes back as "HKSTOCKF|"; a market for which
        // getMarketType gives 0 comes back unchanged unless it starts with the fixed prefix.
        int marketType = getMarketType(marketCode);
        if (marketType != 0 || marketCode.startsWith("")) {
            return getMarketPrefix(marketType, true);
        }
        return marketCode;
    }

    /** 对特定市场的代码做格式化，其余原样返回 */
    public static String formatCodeOrDefault(String marketCode, String symbol) {
        // Only one fixed market has its symbol normalized by CodeFormatUtil.format; for every
        // other market the symbol is returned unchanged.
        if (TextUtil.isEmpty(marketCode)) {
            return symbol;
        }
        if (marketCode.equals("")) {
            return CodeFormatUtil.format(symbol, "");
        }
        return symbol;
    }

    /** 同 getMarketType */
    public static int getMarketTypeOf(String stockCodeWithMarket) {
        return getMarketType(stockCodeWithMarket);
    }

    /** 根据代码前缀获取市场类型数字 */
    public static int getMarketType(String stockCodeWithMarket) {
        // Tests prefixes top to bottom, and the first hit sets the number, so a longer prefix must
        // come before any shorter one it starts with; an unmatched or null code gives 0. Matching
        // is on the bare name, so "HKBLOCK|X" and "HKBLOCKX" both give 201.
        int marketType = 0;
        if (stockCodeWithMarket == null) {
            return marketType;
        } else if (stockCodeWithMarket.startsWith("OTCFUND")) {
            marketType = 150;
        } else if (stockCodeWithMarket.startsWith("USBLOCK")) {
            marketType = 202;
        } else if (stockCodeWithMarket.startsWith("HKBLOCK")) {
            marketType = 201;
        } else if (stockCodeWithMarket.startsWith("HKINDEXF")) {
            marketType = 134;
        } else if (stockCodeWithMarket.startsWith("HKSTOCKF")) {
            marketType = 130;
        } else if (stockCodeWithMarket.startsWith("HKMETALFS")) {
            marketType = 132;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 131;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 139;
        } else if (stockCodeWithMarket.startsWith("CZCEOPTION")) {
            marketType = 141;
        } else if (stockCodeWithMarket.startsWith("SHFEOPTION")) {
            marketType = 151;
        } else if (stockCodeWithMarket.startsWith("DCEOPTION")) {
            marketType = 140;
        } else if (stockCodeWithMarket.startsWith("COMEX")) {
            marketType = 101;
        } else if (stockCodeWithMarket.startsWith("NYMEX")) {
            marketType = 102;
        } else if (stockCodeWithMarket.startsWith("COBOT")) {
            marketType = 103;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 104;
        } else if (stockCodeWithMarket.startsWith("NYBOT")) {
            marketType = 108;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 109;
        } else if (stockCodeWithMarket.startsWith("MDEX")) {
            marketType = 110;
        } else if (stockCodeWithMarket.startsWith("TOCOM")) {
            marketType = 111;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 112;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 105;
        }
        else if (stockCodeWithMarket.startsWith("NYSE")) {
            marketType = 106;
        }
        else if (stockCodeWithMarket.startsWith("AMEX")) {
            marketType = 107;
        }
        else if (stockCodeWithMarket.startsWith("SHFE")) {
            marketType = 113;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 114;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 115;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 118;
        }
        else if (stockCodeWithMarket.startsWith("FOREX")) {
            marketType = 119;
        }
        else if (stockCodeWithMarket.startsWith("CNYRATE")) {
            marketType = 120;
        }
        else if (stockCodeWithMarket.startsWith("CNYFOREX")) {
            marketType = 121;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 133;
        }
        else if (stockCodeWithMarket.startsWith("FORPM")) {
            marketType = 122;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 123;
        }
        else if (stockCodeWithMarket.startsWith("HKIN")) {
            marketType = 125;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 142;
        }
        else if (stockCodeWithMarket.startsWith("LSEIOB")) {
            marketType = 156;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 155;
        }
        else if (stockCodeWithMarket.startsWith("") ||
                stockCodeWithMarket.startsWith(""))
        {
            marketType = 100;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            // 此前缀保持市场类型 0
            marketType = 0;
        }
        else if (stockCodeWithMarket.startsWith(""))
        {
            marketType = 1;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 8;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 10;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 11;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 12;
        }
        else if (stockCodeWithMarket.startsWith("") ||
                stockCodeWithMarket.startsWith("")) {
            marketType = 90;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 116;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 124;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 153;
        }
        else if (stockCodeWithMarket.startsWith("")) {
            marketType = 2;
        }
        return marketType;
    }

    /** 根据 type 数字获取市场前缀 */
    public static String getMarketPrefixByCode(String stockCodeWithMarket, boolean includeCuPrefix) {
        // Reads the argument as a market number, not a code: " 106 " is trimmed and gives "NYSE|"
        // with includeCuPrefix true; text that fails to parse becomes -1, which getMarketPrefix
        // sends to its default branch.
        if (TextUtil.isEmpty(stockCodeWithMarket)) {
            return "";
        }
        int type;
        try {
            type = Integer.parseInt(stockCodeWithMarket.trim());
        } catch (Exception ignored) {
            type = -1;      // 非数字返回 -1
        }
        return getMarketPrefix(type, includeCuPrefix);
    }

    /**
     * 不含 | 分隔，且不属于 isPrefixNBasic、isPrefixedBasicCode、isBasicAnyCode、isLongOrType1Or5 的代码。
     */
    public static boolean isMarketTypeOther(String stockCodeWithMarket, int marketType) {
        // Each exclusion returns early, in order: '|' codes, then three format families, then
        // isLongOrType1Or5, the only step that may query the database.
        if (hasMarketPrefix(stockCodeWithMarket)) {
            return false;
        }
        if (isPrefixNBasic(stockCodeWithMarket)) {
            return false;
        }
        if (isPrefixedBasicCode(stockCodeWithMarket)) {
            return false;
        }
        if (isBasicAnyCode(stockCodeWithMarket)) {
            return false;
        }
        return !isLongOrType1Or5(stockCodeWithMarket, marketType);
    }

    /** 判断是否包含 | 分隔的市场前缀 */
    public static boolean hasMarketPrefix(String stockCodeWithMarket) {
        if (TextUtil.isEmpty(stockCodeWithMarket)) {
            return false;
        }
        return stockCodeWithMarket.contains("|");
    }

    /** 获取代码对应的类型标签 */
    public static String getStockTypeLabel(String stockCodeWithMarket, int marketType) {
        // Branches are tried in order, and the first match sets the label: type-7 or isPrefixW
        // codes, then type-3 or US codes, then long-prefix, type 1/5, prefixed, HK index and
        // isPrefixK codes; others keep the default resource string. With -1 the type checks may
        // query more than once.
        String label = LocaleResources.getString("");
        if (isMarketType7Code(stockCodeWithMarket, marketType)
                || isPrefixW(stockCodeWithMarket)) {
            label = LocaleResources.getString("");
        } else if (isMarketType3Code(stockCodeWithMarket, marketType)
                || isUsExchangeCode(stockCodeWithMarket)) {
            label = LocaleResources.getString("");
        } else if (isLongOrType1Or5(stockCodeWithMarket, marketType)
                || isPrefixedBasicCode(stockCodeWithMarket)
                || isHkIndexCode(stockCodeWithMarket)
                || isPrefixK(stockCodeWithMarket)) {
            label = "";
        }
        return label;
    }

    /** 根据市场、类型与标志获取类型标签 */
    public static String getTypeLabel(int market, int type, int flag) {
        // flag 0 wins over everything, then type 250 over any market; after that the market and
        // type pairs are tried in order, and unmatched pairs keep the default label. E.g. market 0
        // with type 80 takes the 6/13/80 branch, market 1 with type 14 the 9/14 branch.
        if (flag == 0) {
            return LocaleResources.getString("");
        }
        if (type == 250) {
            return LocaleResources.getString("");
        }
        String label = LocaleResources.getString("");
        // Type 22 on market 0 or 1 gets a fixed string instead of a resource lookup.
        if ((market == 0 && type == 22)
                || (market == 1 && type == 22)) {
            label = "";
        } else if (market == 0 && type == 5) {
            label = LocaleResources.getString("");
        } else if (market == 0
                && (type == 6 || type == 13 || type == 80)) {
            label = LocaleResources.getString("");
        } else if (market == 0 && type == 7) {
            label = LocaleResources.getString("");
        } else if (market == 0 && type == 8) {
            label = LocaleResources.getString("");
        } else if (market == 0 && (type == 10 || type == 14)) {
            label = LocaleResources.getString("");
        } else if (market == 0 && type == 81) {
            label = LocaleResources.getString("");
        } else if (market == 1 && type == 1) {
            label = LocaleResources.getString("");
        } else if (market == 1 && type == 2) {
            label = LocaleResources.getString("");
        } else if ((market == 1) && type == 3) {
            label = LocaleResources.getString("");
        } else if ((market == 1) && type == 23) {
            label = LocaleResources.getString("");
        } else if (market == 1 && type == 4) {
            label = LocaleResources.getString("");
        } else if (market == 1 && (type == 9 || type == 14)) {
            label = LocaleResources.getString("");
        } else if ((market == 90) || (market == 201) || (market == 202)) {
            label = LocaleResources.getString("");
        } else if (market == 100 || (market == 2 && type == 24)) {
            label = LocaleResources.getString("");
        } else if ((market == 10) || (market == 11)
                || (market == 12) || (market == 139)
                || (market == 140) || (market == 141)
                || (market == 151)) {
            // Markets 140, 141 and 151, which getMarketType gives for the DCEOPTION, CZCEOPTION
            // and SHFEOPTION prefixes, share this label with 10, 11, 12 and 139.
            label = LocaleResources.getString("");
        } else if ((market == 118) || (market == 122)
                || (market == 123)) {
            label = LocaleResources.getString("");
        } else if ((market == 119) || (market == 120)
                || (market == 121) || (market == 133)) {
            // 119, 120 and 121 are the numbers getMarketType gives for the FOREX, CNYRATE and
            // CNYFOREX prefixes.
            label = LocaleResources.getString("");
        } else if ((market == 8) || (market == 101)
                || (market == 102) || (market == 103)
                || (market == 104) || (market == 108)
                || (market == 109) || (market == 110)
                || (market == 111) || (market == 112)
                || (market == 113) || (market == 114)
                || (market == 115) || (market == 142)
                || (market == 130) || (market == 131)
                || (market == 132) || (market == 134)) {
            // Market 8 shares this label with the futures numbers from getMarketType, including
            // 130, 132 and 134 for the HK futures prefixes.
            label = LocaleResources.getString("");
        } else if (market == 116) {
            label = "";
        } else if (market == 124 || market == 125) {
            label = LocaleResources.getString("");
        } else if (market == 105 || market == 106
                || market == 107 || market == 153) {
            // The four US markets share a fixed string, except 153, which is then replaced with
            // its own resource string.
            label = "";
            if (market == 153) {
                label = LocaleResources.getString("");
            }
        } else if (market == 155
                || market == 156) {
            label = "";
        } else if (market == 150) {
            label = LocaleResources.getString("");
        }
        return label;
    }

    /** 根据字符串形式的市场类型获取市场前缀，"99" 与空返回空串 */
    public static String getCodeForType(String stockCodeWithMarket) {
        // Answers empty for getMarketTypeId's "99" as well as for an empty value; "6" has a fixed
        // answer, and other values are parsed as a market number by getMarketPrefixByCode with '|'
        // included.
        if (TextUtil.isEmpty(stockCodeWithMarket) || "99".equals(stockCodeWithMarket)) {
            return "";
        }
        if ("6".equals(stockCodeWithMarket)) {
            return "";
        }
        return getMarketPrefixByCode(stockCodeWithMarket, true);
    }

    /** 根据代码获取市场类型ID，空代码返回 "99" */
    public static String getMarketTypeId(String stockCodeWithMarket) {
        // An empty code returns "99", which getCodeForType treats as no market.
        if (TextUtil.isEmpty(stockCodeWithMarket)) {
            return "99";
        }
        int type;
        // Two fixed prefixes are tested before getMarketType and override it: 7 first, then 6 only
        // for codes without '|'.
        if (stockCodeWithMarket.startsWith("")) {
            type = 7;
        } else if (stockCodeWithMarket.startsWith("")
                && !stockCodeWithMarket.contains("|")) {
            type = 6;
        } else {
            type = getMarketType(stockCodeWithMarket);
        }
        return String.valueOf(type);
    }

    /** 获取"市场类型ID,交易代码"格式 */
    public static String getMarketTypeAndCode(String stockCodeWithMarket) {
        // Joins the id and the trading code with a comma; an empty code gives "99," since
        // getDisplayCode returns "" for it.
        String typeId = getMarketTypeId(stockCodeWithMarket);
        return typeId + "," + getDisplayCodeDefault(stockCodeWithMarket);
    }

    /** 判断是否是可以显示的代码 */
    public static boolean isDisplayable(String stockCodeWithMarket, int marketType) {
        if (TextUtil.isEmpty(stockCodeWithMarket)) {
            return false;
        }
        // True for legacy or standard codes that are not long-prefix or type 1/5, for the
        // isFormatI/J family, and for US or isPrefixW codes; only the first term can query the
        // database.
        return (isEitherCode(stockCodeWithMarket)
                && !isLongOrType1Or5(stockCodeWithMarket, marketType))
                || (isBasicAnyCode(stockCodeWithMarket))
                || (isUsExchangeCode(stockCodeWithMarket))
                || (isPrefixW(stockCodeWithMarket));
    }

    /** 根据市场类型获取市场前缀 */
    public static String getMarketPrefix(int marketType, boolean includeCuPrefix) {
        // Unknown numbers, -1 included, fall to default and return the starting value; with
        // includeCuPrefix the named prefixes end in '|'. E.g. 201 gives "HKBLOCK|" or "HKBLOCK",
        // and getMarketType turns either back into 201.
        String szPrefix = "";
        switch (marketType) {
            case 0:
                szPrefix = "";
                break;
            case 1:
                szPrefix ="";
                break;
            case 2:
                szPrefix = "";
                break;
            // Types 7 and 8 share one prefix.
            case 7:
            case 8:
                szPrefix = "";
                break;
            case 10:
                szPrefix = "";
                break;
            case 11:
                szPrefix = "";
                break;
            case 12:
                szPrefix = "";
                break;
            case 100:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 101:
                szPrefix = includeCuPrefix ? "COMEX|" : "COMEX";
                break;
            case 102:
                szPrefix = includeCuPrefix ? "NYMEX|" : "NYMEX";
                break;
            case 103:
                szPrefix = includeCuPrefix ? "COBOT|" : "COBOT";
                break;
            case 104:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 105:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 106:
                szPrefix = includeCuPrefix ? "NYSE|" : "NYSE";
                break;
            case 107:
                szPrefix = includeCuPrefix ? "AMEX|" : "AMEX";
                break;
            case 108:
                szPrefix = includeCuPrefix ? "NYBOT|" : "NYBOT";
                break;
            case 109:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 110:
                szPrefix = includeCuPrefix ? "MDEX|" : "MDEX";
                break;
            case 111:
                szPrefix = includeCuPrefix ? "TOCOM|" : "TOCOM";
                break;
            case 112:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 113:
                szPrefix = includeCuPrefix ? "SHFE|" : "SHFE";
                break;
            case 114:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 115:
                szPrefix = includeCuPrefix ? "" : "";
                break;

            case 116:
                szPrefix = includeCuPrefix ? "" : "";
                break;

            case 118:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 119:
                szPrefix = includeCuPrefix ? "FOREX|" : "FOREX";
                break;
            case 120:
                szPrefix = includeCuPrefix ? "CNYRATE|" : "CNYRATE";
                break;
            case 121:
                szPrefix = includeCuPrefix ? "CNYFOREX|" : "CNYFOREX";
                break;

            case 122:
                szPrefix = includeCuPrefix ? "FORPM|" : "FORPM";
                break;

            case 123:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 124:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 125:
                szPrefix = includeCuPrefix ? "HKIN|" : "HKIN";
                break;

            case 130:
                szPrefix = includeCuPrefix ? "HKSTOCKF|" : "HKSTOCKF";
                break;
            case 131:
                szPrefix =  includeCuPrefix ? "" : "";
                break;
            case 132:
                szPrefix = includeCuPrefix ? "HKMETALFS|" : "HKMETALFS";
                break;
            case 133:
                szPrefix = includeCuPrefix ? "" : "";
                break;
            case 134:
                szPrefix = includeCuPrefix ? "HKINDEXF|" : "HKINDEXF";
                break;

            case 139:
                szPrefix =  includeCuPrefix ?"" : "";
                break;

            case 140:
                szPrefix = includeCuPrefix ? "DCEOPTION|" : "DCEOPTION";
                break;

            case 141:
                szPrefix = includeCuPrefix ? "CZCEOPTION|" : "CZCEOPTION";
                break;

            case 142:
                szPrefix = includeCuPrefix ? "" : "";
                break;

            case 150:
                szPrefix = includeCuPrefix ? "OTCFUND|" : "OTCFUND";
                break;
            case 151:
                szPrefix = includeCuPrefix ? "SHFEOPTION|" : "SHFEOPTION ";
                break;
            case 153:
                szPrefix = includeCuPrefix
                        ? ""
                        : "";
                break;
            case 155:
                szPrefix = includeCuPrefix
                        ? ""
                        : "";
                break;
            case 156:
                szPrefix = includeCuPrefix? "LSEIOB|" : "LSEIOB";
                break;
            case 201:
                szPrefix = includeCuPrefix? "HKBLOCK|" : "HKBLOCK";
                break;
            case 202:
                szPrefix = includeCuPrefix? "USBLOCK|" : "USBLOCK";
                break;
            case 90:
                szPrefix = "";
                break;
            default:
                break;
        }
        return szPrefix;
    }


    /** A Hong Kong code (the prefix that {@link #isPrefixW(String)} checks). */
    public static boolean isHkCode(String stockCodeWithMarket) {
        return stockCodeWithMarket != null && isPrefixW(stockCodeWithMarket);
    }

    /** US codes, whose quotes the socket server pushes. */
    public static boolean isPushSupportedMarket(String stockCodeWithMarket) {
        // Null-safe, and the same test as isUSA.
        return stockCodeWithMarket != null
                && (isUsExchangeCode(stockCodeWithMarket) || isUsBlockCode(stockCodeWithMarket));
    }

    /** The code without its market prefix. */
    public static String getCodeWithoutMarket(String stockCodeWithMarket) {
        return stripMarketPrefix(stockCodeWithMarket);
    }

    /** Codes quoted by the other (windows) quote server: the US and other foreign markets. */
    public static boolean isToWindowsServer(String stockCodeWithMarket) {
        // Combines the US, block, futures and forex checks; null returns false.
        return stockCodeWithMarket != null
                && (isUsExchangeCode(stockCodeWithMarket) || isUsBlockCode(stockCodeWithMarket)
                || isFuturesCode(stockCodeWithMarket) || isForexOrRate(stockCodeWithMarket));
    }

    // ---- The names Stock and the pages use, on top of the checks above. The market groups:
    // SH/SZ codes by stock type (3/7 A shares and 250 delisting, 1/5 indexes, 8/4 bonds,
    // 10-14/9-14 funds, 12/11 B shares, 81 and the 40/42/43/8x codes the third board), the
    // domestic futures prefixes (isAnyPrefixedCode), the foreign futures prefixes
    // (isFuturesCode), Hong Kong (isPrefixW) and the US exchanges.

    /** A code whose market is recognised. */
    public static boolean isValidCodeWithMarket(String code) {
        // The null test keeps null away from isKnownCode, which must not receive it.
        return code != null && isKnownCode(code);
    }

    /** The code as stored: without surrounding blanks. */
    public static String normalizeCodeWithMarket(String code) {
        // Null stays null; only leading and trailing whitespace is removed.
        return code == null ? null : code.trim();
    }

    /** The trading code, without the market. */
    public static String extractCode(String code) {
        return getDisplayCodeDefault(code);
    }

    /** The code that HTTP requests take: the trading code, with the prefix of prefixed codes when asked. */
    public static String getRequestCode(String code, boolean withPrefix) {
        // withPrefix true puts the fixed prefix back only for isPrefixedBasicCode codes; '|' codes
        // are not given it.
        return getDisplayCode(code, withPrefix);
    }

    public static String getMarketStr(String code) {
        return getMarketPrefixWithSep(code);
    }

    public static String getClearMarketStr(String code) {
        return getMarketPrefixOnly(code);
    }

    public static int getMarketValue(String code) {
        return getMarketType(code);
    }

    public static boolean isUSA(String code) {
        return code != null && (isUsExchangeCode(code) || isUsBlockCode(code));
    }

    public static boolean isNYSE(String code) {
        return isNyseCode(code);
    }

    public static boolean isAMEX(String code) {
        return isAmexCode(code);
    }

    public static boolean isNASDAQ(String code) {
        // Compares getMarketType's number, so the result depends on the order of that chain.
        return getMarketType(code) == 105;
    }

    public static boolean isOTCBB(String code) {
        return getMarketType(code) == 153;
    }

    public static boolean isGlobalIndex(String code) {
        return getMarketType(code) == 100;
    }

    public static boolean isWaiHui(String code) {
        return isForexOrRate(code);
    }

    public static boolean isGangGu(String code) {
        return isHkCode(code);
    }

    /** Sectors: Hong Kong and US blocks and the SH/SZ sector indexes (market BI). */
    public static boolean isBankuai(String code) {
        // Besides the two block prefixes, any code starting with "BI|" counts.
        return code != null && (isHkBlockCode(code) || isUsBlockCode(code) || code.startsWith("BI|"));
    }

    public static boolean isStockOptions(String code) {
        return code != null && isOptionCode(code);
    }

    /** Domestic commodity futures. */
    public static boolean isSPQH(String code) {
        return code != null && isAnyPrefixedCode(code);
    }

    /** Foreign futures. */
    public static boolean isGJQH(String code) {
        return code != null && isFuturesCode(code);
    }

    /** Index futures. */
    public static boolean isGZQH(String code) {
        return code != null && isPrefixN(code);
    }

    /** Treasury futures. */
    public static boolean isTreasuryGZQH(String code, int type) {
        // type follows the -1 lookup rule of isMarketType169.
        return isMarketType169(code, type);
    }

    public static boolean isFuturesExchangeCode(String code) {
        return isSPQH(code);
    }

    /** Futures quoted with a settlement price. */
    public static boolean isSettlePriceCode(String code) {
        // Domestic or foreign futures; both callees are null-safe.
        return isSPQH(code) || isGJQH(code);
    }

    /** Precious-metal spot prices. */
    public static boolean isSpot(String code) {
        return code != null && isForPmCode(code);
    }

    public static boolean isSHFE(String code) {
        return isShfeCode(code);
    }

    public static boolean isSGE(String code) {
        // A prefix test without '|', so any code starting with these letters matches.
        return code != null && code.startsWith("SGE");
    }

    public static boolean isINE(String code) {
        return code != null && code.startsWith("INE");
    }

    public static boolean isAShare(String code, int type) {
        // Each of the three checks resolves the type on its own, so -1 may lead to several
        // lookups.
        return isMarketTypeGroupD(code, type) || isMarketType80(code, type) || isMarketType23(code, type);
    }

    public static boolean isBShare(String code, int type) {
        return isMarketType12Or11(code, type);
    }

    public static boolean isDaPan(String code, int type) {
        return isMarketType1(code, type) || isMarketType5(code, type);
    }

    public static boolean isZhaiQuan(String code, int type) {
        return isMarketType8Or4(code, type);
    }

    public static boolean isJiJin(String code, int type) {
        return isMarketTypeGroupH(code, type);
    }

    /** The third board (NEEQ). */
    public static boolean isSBStock(String code, int type) {
        // Passes the full code, market included, to isOtcBoardCode, so its two-digit test reads
        // the first two characters of the code as stored.
        return code != null && (isMarketType81(code, type) || isOtcBoardCode(code));
    }

    /**
     * Passes -1, so the type comes from a lookup whenever a format matches.
     */
    public static boolean isHuShenGeGu(String code) {
        return code != null && (isAShare(code, -1) || isBShare(code, -1));
    }

    /**
     * isSupportTrade, supportsLevel2 and hasFuncDK share one rule, isSupportedStock.
     */
    public static boolean isSupportTrade(String code, int type) {
        return code != null && isSupportedStock(code, type);
    }

    public static boolean supportsLevel2(String code, int type) {
        return code != null && isSupportedStock(code, type);
    }

    /** The stocks that have the DK (long/short) index. */
    public static boolean hasFuncDK(String code, int type) {
        return code != null && isSupportedStock(code, type);
    }

    /** SH/SZ codes, whose K lines can be price-adjusted. */
    public static boolean isFuquanMarket(String code) {
        return code != null && isEitherCode(code);
    }

    public static boolean isFuquanSpecialMarket(String code) {
        return code != null && isBasicAnyCode(code);
    }

    // ---- More names the stock-detail pages use for the checks above.

    /** Any futures. */
    public static boolean isFutures(String c) {
        return c != null && (isSPQH(c) || isGJQH(c) || isGZQH(c));
    }

    public static boolean isIndexFutures(String c) {
        return isGZQH(c);
    }

    public static boolean isUsFutures(String c, int t) {
        return isGJQH(c);
    }

    public static boolean isHkFutures(String c, int t) {
        return c != null && isHkFuturesFamily(c);
    }

    /** Hong Kong warrants (HK type 3). */
    public static boolean isWarrant(String c, int t) {
        return c != null && isWType3(c, t);
    }

    public static boolean isHkWarrant(String c, int t) {
        return isWarrant(c, t);
    }

    /** Hong Kong CBBCs (HK type 4). */
    public static boolean isCbbc(String c, int t) {
        return c != null && isWType4(c, t);
    }

    public static boolean isHkCbbc(String c, int t) {
        return isCbbc(c, t);
    }

    /** Hong Kong funds (HK type 5). */
    public static boolean isHkFund(String c, int t) {
        return c != null && isWType5(c, t);
    }

    public static boolean isHkStock(String c, int t) {
        // Warrants, CBBCs and funds are excluded by type; with -1 each exclusion may query the
        // database, up to three lookups, while isGangGu itself needs none.
        return isGangGu(c) && !isWarrant(c, t) && !isCbbc(c, t) && !isHkFund(c, t);
    }

    /** Hong Kong stocks, sectors, indexes and futures. */
    public static boolean isHongKongCode(String c) {
        return c != null && (isHkCode(c) || isHkBlockCode(c) || isHkInCode(c) || isHkFuturesFamily(c));
    }

    public static boolean isHKRelated(String c) {
        return isHongKongCode(c);
    }

    /** Markets without a fund-flow page: futures, forex and global indexes. */
    public static boolean hasNoFundFlow(String c) {
        return c != null && (isFutures(c) || isWaiHui(c) || isGlobalIndex(c));
    }

    public static boolean isHkIndex(String c) {
        return c != null && isHkIndexCode(c);
    }

    public static boolean isHangSengIndex(String c) {
        return isHkIndex(c);
    }

    public static boolean isSpotIndex(String c) {
        return isSpot(c);
    }

    public static boolean isSpotPriceIndex(String c) {
        return isSpot(c);
    }

    /** Repo bonds (codes 131/202/204). */
    public static boolean isSpecialBond(String c) {
        // Passes -1, so the type is looked up once the format test passes.
        return c != null && isFundOrBondCode(c, -1);
    }

    public static boolean isMainIndex(String c) {
        return c != null && isDaPan(c, -1);
    }

    public static boolean isDomesticIndex(String c) {
        return isMainIndex(c);
    }

    public static boolean isCompositeIndex(String c) {
        return isMainIndex(c);
    }

    public static boolean isIndexOfType(String c, int t) {
        return c != null && isDaPan(c, t);
    }

    public static boolean isForeignIndex(String c) {
        return isGlobalIndex(c);
    }

    /**
     * isMainIndex passes -1, so a format-matching code may be looked up before the global and HK
     * index tests run.
     */
    public static boolean isIndex(String c) {
        return isMainIndex(c) || isGlobalIndex(c) || isHkIndex(c);
    }

    public static boolean isSectorIndex(String c) {
        return isBankuai(c);
    }

    public static boolean isIndustryIndex(String c) {
        return isBankuai(c);
    }

    public static boolean isBoard(String c) {
        return isBankuai(c);
    }

    public static boolean isHuShenStock(String c, int t) {
        return c != null && (isAShare(c, t) || isBShare(c, t));
    }

    public static boolean isHsAStock(String c, int t) {
        return c != null && isAShare(c, t);
    }

    public static boolean isHsBStock(String c, int t) {
        return c != null && isBShare(c, t);
    }

    public static boolean isHsFund(String c, int t) {
        return c != null && isJiJin(c, t);
    }

    public static boolean isHsBond(String c, int t) {
        return c != null && isZhaiQuan(c, t);
    }

    public static boolean isBond(String c, int t) {
        return c != null && isZhaiQuan(c, t);
    }

    public static boolean isFund(String c) {
        // Uses -1 for both checks.
        return c != null && (isJiJin(c, -1) || isHkFund(c, -1));
    }

    /** The growth board (SZ type 80). */
    public static boolean isGem(String c, int t) {
        return c != null && isMarketType80(c, t);
    }

    /** Shenzhen codes (the standard form). */
    public static boolean isShenZhen(String c) {
        return c != null && isStandardCode(c);
    }

    public static boolean isUsStock(String c) {
        return c != null && isUsExchangeCode(c);
    }

    public static boolean isNasdaqCode(String c) {
        return isNASDAQ(c);
    }

    public static boolean isPinkSheetCode(String c) {
        return isOTCBB(c);
    }

    /** US quotes carry their own time. */
    public static boolean isUsQuoteWithTime(String c) {
        return isUSA(c);
    }

    /** US quotes are delayed without the real-time permission. */
    public static boolean isUsRealtimeRestricted(String c) {
        return isUSA(c);
    }

    /** US stocks trade before and after the session. */
    public static boolean hasExtendedSession(String c, int t) {
        return isUSA(c);
    }

    /** A shares: rows after the close are cut from the day. */
    public static boolean needsTailTrim(String c, int t) {
        return c != null && isAShare(c, t);
    }

    /** A shares end the day with a call auction. */
    public static boolean hasEndBidding(String c, int t) {
        return c != null && isAShare(c, t);
    }

    public static boolean usesSettlePrice(String c) {
        return isSettlePriceCode(c);
    }

    public static boolean isSettleCode(String c) {
        return isSettlePriceCode(c);
    }

    public static boolean useSpeedIndicator(String c) {
        return c != null && isHuShenGeGu(c);
    }

    public static boolean needsBoardRequest(String c, int t) {
        return c != null && isHuShenStock(c, t);
    }

    /** Volumes are in shares, except SH/SZ stocks, which count lots. */
    public static boolean isVolumeInShares(String c, int t) {
        // Inverted test: null gives true, and SH/SZ stocks give false.
        return c == null || !isHuShenStock(c, t);
    }

    /** US market values use the outstanding shares. */
    public static boolean usesOutstandingShares(String c) {
        return isUSA(c);
    }

    /** Hong Kong market values use the floating shares. */
    public static boolean usesFloatShares(String c) {
        return isGangGu(c);
    }

    /** Hong Kong and US amounts are shown with their unit. */
    public static boolean usesAmountWithUnit(String c, int t) {
        return c != null && (isGangGu(c) || isUSA(c));
    }

    /** Indexes have no bid/ask panel. */
    public static boolean isExcludedType(String c, int t) {
        // t follows the usual -1 rule through isDaPan.
        return c != null && isDaPan(c, t);
    }

    /** Forex has no bid/ask panel. */
    public static boolean isExcludedMarket(String c) {
        return c != null && isForexOrRate(c);
    }

    /** Sectors have no bid/ask panel. */
    public static boolean isExcludedBoard(String c) {
        return isBankuai(c);
    }

    /** Global indexes have no bid/ask panel. */
    public static boolean isExcludedProduct(String c) {
        return isGlobalIndex(c);
    }

    public static int getMarketNumber(String c) {
        return getMarketType(c);
    }

    public static int calcMarket(String c) {
        return getMarketType(c);
    }

    /**
     * The int type is widened to long.
     */
    public static long getMarketId(String c) {
        return getMarketType(c);
    }

    /** The numeric trading code. */
    public static String getStockId(String c) {
        return getDisplayCodeDefault(c);
    }

    /** The "market type id,trading code" form. */
    public static String toCodeId(String c) {
        return getMarketTypeAndCode(c);
    }

    /** The code as the self-stock service keys it. */
    public static String toSelfStockCode(String c) {
        // Hands the code to SelfStockCodec.toLocalCode with market type -1.
        return SelfStockCodec.toLocalCode(c, -1);
    }

    // ---- Names the quote tables, lists and news pages use for the checks above.

    public static boolean isHK(String c) {
        return isGangGu(c);
    }

    public static boolean isHk(String c) {
        return isGangGu(c);
    }

    public static boolean isHkStockCode(String c) {
        return isGangGu(c);
    }

    public static boolean isHkStock(String c) {
        // Overload with -1, so the type checks resolve through the database.
        return isHkStock(c, -1);
    }

    /** Hong Kong codes other than stocks: sectors, indexes and futures. */
    public static boolean isHkOther(String c) {
        // HK-related codes minus those passing isGangGu: blocks, HKIN and the HK futures prefixes,
        // unless they also pass isPrefixW.
        return isHongKongCode(c) && !isGangGu(c);
    }

    public static boolean isUS(String c) {
        return isUSA(c);
    }

    public static boolean isUSRelated(String c) {
        return isUSA(c);
    }

    /** US indexes (US type 5). */
    public static boolean isUsIndex(String c) {
        // Passes -1, so the type comes from a lookup when a US form matches.
        return isUsType5(c, -1);
    }

    public static boolean isUsFund(String c) {
        return isUsStock(c);
    }

    /** US sectors. */
    public static boolean isUsOther(String c) {
        return isUsBlockCode(c);
    }

    /** London-listed stocks. */
    public static boolean isOtherForeignStock(String c) {
        return getMarketType(c) == 156;
    }

    public static boolean isOtherForeignIndex(String c) {
        return isGlobalIndex(c);
    }

    public static boolean isIndexStock(String c) {
        return isIndex(c);
    }

    public static boolean isIndexCode(String c) {
        return isIndex(c);
    }

    /**
     * isIndex(c) uses -1 internally, after which isIndexOfType tries the given t.
     */
    public static boolean isIndex(String c, int t) {
        return isIndex(c) || isIndexOfType(c, t);
    }

    public static boolean isFund(String c, int t) {
        return c != null && (isJiJin(c, t) || isHkFund(c, t));
    }

    public static boolean isNeeq(String c, int t) {
        return isSBStock(c, t);
    }

    /** The science and technology board: Shanghai codes 688. */
    public static boolean isStarMarket(String c) {
        // isLegacyCode rejects null first; the trading code from getDisplayCodeDefault must then
        // start with 688, e.g. 688001.
        return isLegacyCode(c) && getDisplayCodeDefault(c).startsWith("688");
    }

    public static boolean isGrowthEnterprise(String c) {
        return isGem(c, -1);
    }

    public static boolean isChiNext(String c) {
        return isGem(c, -1);
    }

    public static boolean isBlock(String c) {
        return isBankuai(c);
    }

    public static boolean isShanghaiConnect(String c) {
        return isLegacyCode(c);
    }

    public static boolean isShenzhenConnect(String c) {
        return isShenZhen(c);
    }

    /** The stock types open to margin trading. */
    public static boolean isMarginStock(String c) {
        // Passes -1, so the supported types are judged on the stored record.
        return c != null && isSupportedStock(c, -1);
    }

    public static boolean isShortSellStock(String c) {
        return c != null && isHuShenStock(c, -1);
    }

    /** Codes without DDE data: indexes and sectors. */
    public static boolean isExcludedCode(String c) {
        // Both callees answer false for null.
        return isIndex(c) || isBankuai(c);
    }

    /** Codes quoted around the clock: forex and precious-metal spot. */
    public static boolean isAllDayCode(String c) {
        return isForexOrRate(c) || isSpot(c);
    }

    public static boolean isPrefixR(String c) {
        return isForexOrRate(c);
    }

    /** Markets without order numbers in the deal list (see the isExcluded checks). */
    public static boolean isOrderlessMarket(String c) {
        return isExcludedMarket(c);
    }

    public static boolean isOrderlessType(String c, int t) {
        return isExcludedType(c, t);
    }

    public static boolean isOrderlessQuote(String c) {
        return isSPQH(c);
    }

    public static boolean isOrderlessIndex(String c) {
        return isExcludedProduct(c);
    }

    public static boolean isOrderlessSector(String c) {
        return isExcludedBoard(c);
    }

    /** Market badge 2 (Hong Kong) and 1 (US) in the outer rankings. */
    public static boolean isPrimaryBadgeTwoCode(String c) {
        return isGangGu(c);
    }

    public static boolean isSecondaryBadgeTwoCode(String c) {
        return isHongKongCode(c);
    }

    public static boolean isPrimaryBadgeOneCode(String c) {
        return isUsStock(c);
    }

    public static boolean isSecondaryBadgeOneCode(String c) {
        return isUSA(c);
    }

    /** US markets (105/106/107/153), whose codes write "." as "_". */
    public static boolean isUnderscoreMarket(String market) {
        // market is a number string: "106" is true and "NYSE" false.
        return isExchangeTypeId(market);
    }

    public static String getDisplayCode(String c) {
        return getDisplayCodeDefault(c);
    }

    /** The prefix of a market given as its decimal number. */
    public static String getMarketPrefix(String market, boolean includeCuPrefix) {
        // Unlike getMarketPrefixByCode this neither trims nor catches: "106" gives the NYSE
        // prefix, while " 106" or text throws NumberFormatException.
        return getMarketPrefix(Integer.parseInt(market), includeCuPrefix);
    }

    // ---- Names the trade pages use.

    /** Hong Kong codes of any kind (stocks, sectors, indexes and futures). */
    public static boolean isPrefixZ(String c) {
        return isHongKongCode(c);
    }

    /** Shanghai codes (the legacy form). */
    public static boolean isShanghaiCode(String c) {
        return isLegacyCode(c);
    }

    /** Shenzhen codes (the standard form). */
    public static boolean isShenzhenCode(String c) {
        return isShenZhen(c);
    }

    /** The code prefix of a market: the prefix of a market number, else the market as given. */
    public static String getCodePrefix(String market) {
        // Reads market as a number and asks for the prefix without '|'; when that yields an empty
        // prefix, a non-null market is returned as given. E.g. "106" gives "NYSE", while "XYZ"
        // fails to parse, maps to -1 and comes back as "XYZ".
        String prefix = getMarketPrefixByCode(market, false);
        return TextUtil.isEmpty(prefix) && market != null ? market : prefix;
    }
}
