/*
 * Converts HK quote symbols and type codes between delayed and plain forms. toNonDelayed and
 * toDelayed are inverses over the same six prefix pairs, each delayed prefix adding DL before the
 * bar, as in "HKDL|" for "HK|". addRtSuffix marks HKBLOCK symbols with _RT, and mapTypeCode maps
 * six type codes one way.
 */
package com.elveza.android.sdk.net.socket.symbol;

import android.text.TextUtils;

/**
 * 延时协议，因为精简协议对于延时行情将symbol分别加上前缀，以表示不同的市场，类似于HKDL|，HK|，HKBLOCK，故需要作转变
 */
public class DelayedSymbols {
    /**
     * 板块需要特殊处理，要加上_RT后缀
     *
     * @param symbol 原始symbol
     * @return 如果是HKBLOCK板块symbol，则自动加上_RT后缀，否则返回原始symbol
     */
    public static String addRtSuffix(String symbol) {
        // Idempotent: "HKBLOCKX" becomes "HKBLOCKX_RT", and "HKBLOCKX_RT" is left as it is. Null
        // and empty input are returned unchanged.
        if (!TextUtils.isEmpty(symbol) && symbol.startsWith("HKBLOCK")) {
            if (!symbol.endsWith("_RT")) {
                symbol = symbol + "_RT";
            }
        }
        return symbol;
    }

    /**
     * 延时行情类的symbol前缀转换成非延时前缀
     *
     * @param symbol 要注册的symbol
     * @return 延时转实时的symbol，如果不是延时的，则返回原始symbol
     */
    public static String toNonDelayed(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return symbol;
        }
        if (symbol.startsWith("HKDL|")) {
            // Example: "HKDL|12345" becomes "HK|12345"; symbols without a listed prefix are
            // returned unchanged.
            return symbol.replace("HKDL|", "HK|");
        } else if (symbol.startsWith("HKINDEXFDL|")) {
            return symbol.replace("HKINDEXFDL|", "HKINDEXF|");
        } else if (symbol.startsWith("HKCNYFDL|")) {
            return symbol.replace("HKCNYFDL|", "HKCNYF|");
        } else if (symbol.startsWith("HKSTOCKFDL|")) {
            return symbol.replace("HKSTOCKFDL|", "HKSTOCKF|");
        } else if (symbol.startsWith("HKMETALFSDL|")) {
            return symbol.replace("HKMETALFSDL|", "HKMETALFS|");
        } else if (symbol.startsWith("HKUSDCNHOPDL|")) {
            return symbol.replace("HKUSDCNHOPDL|", "HKUSDCNHOP|");
        }
        return symbol;
    }

    /**
     * 精简协议对于延时行情需要添加前缀
     *
     * @param result 原始symbol
     * @return 转换为延时前缀的symbol，否则返回原始symbol
     */
    public static String toDelayed(String result) {
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        // Example: "HKCNYF|12345" becomes "HKCNYFDL|12345". "HK|" only matches plain HK symbols,
        // because the longer prefixes have letters right after "HK".
        if (result.startsWith("HKUSDCNHOP|")) {
            return result.replace("HKUSDCNHOP|", "HKUSDCNHOPDL|");
        } else if (result.startsWith("HKMETALFS|")) {
            return result.replace("HKMETALFS|", "HKMETALFSDL|");
        } else if (result.startsWith("HKSTOCKF|")) {
            return result.replace("HKSTOCKF|", "HKSTOCKFDL|");
        } else if (result.startsWith("HKINDEXF|")) {
            return result.replace("HKINDEXF|", "HKINDEXFDL|");
        } else if (result.startsWith("HKCNYF|")) {
            return result.replace("HKCNYF|", "HKCNYFDL|");
        } else if (result.startsWith("HK|")) {
            return result.replace("HK|", "HKDL|");
        }
        return result;
    }


    /**
     * 行情类型转换
     *
     * @param typeCode 原始协议上的类型
     * @return 返回精简协议的类型
     */
    public static Integer mapTypeCode(Integer typeCode) {
        // Null passes through. Example: 240 becomes 134, while a code not listed, such as 116, is
        // returned as is. This class has no reverse mapping.
        if (typeCode == null) {
            return typeCode;
        } else if (typeCode == 128) {
            return 116;
        } else if (typeCode == 240) {
            return 134;
        } else if (typeCode == 241) {
            return 131;
        } else if (typeCode == 242) {
            return 130;
        } else if (typeCode == 243) {
            return 132;
        } else if (typeCode == 245) {
            return 139;
        }
        return typeCode;
    }

    /**
     * Both helpers only delegate to toDelayed, so symbols and codes get the same prefix rules.
     */
    public static String toDelayedSymbol(String symbol) {
        return toDelayed(symbol);
    }

    public static String toDelayedCode(String code) {
        return toDelayed(code);
    }
}
