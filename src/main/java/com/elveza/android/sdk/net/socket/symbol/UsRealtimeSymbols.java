/*
 * Maps US symbols and type codes between plain and realtime forms. toRealtimeSymbol and
 * toNonRealtimeSymbol swap the NASDAQ, NYSE and AMEX prefixes with their RT forms, and toAltCode
 * and fromAltCode swap 105–107 with 145–147, the first on strings and the second on Integers.
 * Permission is checked through a config flag first and then by reflection.
 */
package com.elveza.android.sdk.net.socket.symbol;

import android.text.TextUtils;

import com.elveza.config.USRealtimeQuoteConfig;

import java.lang.reflect.Method;

/**
 * 美股实时行情的symbol会将原来的美股市场(NASDAQ，NYSE，AMEX)替换成实时行情市场，并加上RT后缀，如(NASDAQRT)
 */
public class UsRealtimeSymbols {

    public static boolean hasUsRealtimePermission() {
        // The forced flag wins; only when it is off is the permission class consulted.
        if (USRealtimeQuoteConfig.isForceOn.get()) {
            return true;
        }

        try {
            Class usrtPermClass = Class.forName("com.elveza.android.util.USRealtimeQuotePermission");
            if (usrtPermClass != null) {
                Method method = usrtPermClass.getMethod("hasUSRealtimeQuotePermission");
                // Any Throwable, such as a missing class or method, falls through to false,
                // meaning no realtime permission.
                return (boolean) method.invoke(null);
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 美股symbol转实时行情symbol
     *
     * @param symbol 原始symbol
     * @return 转化后的symbol
     */
    public static String toRealtimeSymbol(String symbol) {
        if (symbol != null) {
            // Example: "NASDAQ|X" becomes "NASDAQRT|X". Null and other markets return unchanged.
            if (symbol.startsWith("NASDAQ|")) {
                return symbol.replace("NASDAQ", "NASDAQRT");
            } else if (symbol.startsWith("NYSE|")) {
                return symbol.replace("NYSE", "NYSERT");
            } else if (symbol.startsWith("AMEX|")) {
                return symbol.replace("AMEX", "AMEXRT");
            }
        }
        return symbol;
    }

    /**
     * 美股板块symbol加上_RT后缀
     * @param nonRealtime 非实时行情的symbol
     * @return 实时行情的symbol，如果不是美股板块，则原样返回
     */
    public static String addRtToUsBlock(String nonRealtime) {
        // Idempotent like DelayedSymbols.addRtSuffix: "USBLOCKX" gains "_RT" once, and a symbol
        // that already ends in "_RT" is not changed.
        if (!TextUtils.isEmpty(nonRealtime)
                && nonRealtime.startsWith("USBLOCK")
                &&!nonRealtime.endsWith("_RT")) {
            return nonRealtime + "_RT";
        }
        return nonRealtime;
    }
    /**
     * 实时行情symbol转非实时行情symbol
     *
     * @param realtime 实时行情的symbol
     * @return 非实时行情的symbol，如果不是美股，则原样返回
     */
    public static String toNonRealtimeSymbol(String realtime) {
        if (realtime != null) {
            // The inverse of toRealtimeSymbol: "AMEXRT|X" becomes "AMEX|X".
            if (realtime.startsWith("NASDAQRT|")) {
                return realtime.replace("NASDAQRT", "NASDAQ");
            } else if (realtime.startsWith("NYSERT|")) {
                return realtime.replace("NYSERT", "NYSE");
            } else if (realtime.startsWith("AMEXRT|")) {
                return realtime.replace("AMEXRT", "AMEX");
            }
        }
        return realtime;
    }

    /**
     * 部分type需要换成实时对应的type
     * @param typeCodeStr 原始type类型
     * @return 返回实时的type，如果不是相关type直接返回原始type
     */
    public static String toAltCode(String typeCodeStr) {
        if (typeCodeStr != null) {
            // String switch on the decimal text. Example: "106" becomes "146", while "108" or null
            // is returned unchanged.
            switch (typeCodeStr) {
                case "105":
                    return "145";
                case "106":
                    return "146";
                case "107":
                    return "147";
            }
        }
        return typeCodeStr;
    }

    /**
     * 实时type转非实时type
     * @param typeCode 实时type
     * @return 将实时的type替换回非实时的type
     */
    public static Integer fromAltCode(Integer typeCode) {
        if (typeCode != null) {
            // Unboxes only after the null check, so a null Integer is returned instead of
            // throwing.
            switch (typeCode) {
                case 145:
                    return 105;
                case 146:
                    return 106;
                case 147:
                    return 107;
            }
        }
        return typeCode;
    }

    public static boolean hasPermission() {
        return hasUsRealtimePermission();
    }
}
