/*
 * Handles the grey-market form of HK symbols: toHkGrey rewrites "HK|code" to "HKGREY|code" when
 * isDarkQuote confirms the code, and fromHkGrey strips it back. isDarkQuote reaches
 * HkIpoStockManager by reflection, and normalizeStatus maps status 160 to 116.
 */
package com.elveza.android.sdk.net.socket.symbol;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 香港暗盘, 精简协议将暗盘，港股均视为HK|股票代码，在推送协议中使用HKGREY|股票代码来指定暗盘代码
 */
public class HkGreySymbols {
    /**
     * 暗盘处理，将暗盘单独拿出来注册
     *
     * @param symbol 要注册的symbol
     * @return 如果是暗盘的symbol，注册为"HKGREY|股票代码"，否则返回原始symbol
     */
    public static String toHkGrey(String symbol) {
        // length > 3 ensures a code follows "HK|". Example: "HK|12345" becomes "HKGREY|12345" only
        // if isDarkQuote("12345") is true.
        if (
                !TextUtils.isEmpty(symbol)
                        && symbol.startsWith("HK|")
                        && symbol.length() > 3
                        && isDarkQuote(symbol.substring(3))
                ) {
            symbol = symbol.replaceFirst("HK", "HKGREY");
        }
        return symbol;
    }

    /**
     * 来自暗盘的symbol转变为精简协议中的symbol，精简协议将暗盘与普通行情记为相同市场，故需转变成HK|的symbol
     * 如果不是暗盘的symbol，原样返回
     *
     * @param symbol 原始symbol，有可能是暗盘symbol
     * @return 如果是暗盘symbol，返回去掉GREY的symbol,否则返回原始symbol
     */
    public static String fromHkGrey(String symbol) {
        if (
                !TextUtils.isEmpty(symbol)
                        && symbol.startsWith("HKGREY|")
                        && symbol.length() > 7
                ) {
            symbol = symbol.replaceFirst("HKGREY", "HK");
        }
        return symbol;
    }

    /**
     * 是否暗盘
     *
     * @param code 股票代码
     * @return true 是暗盘
     */
    public static boolean isDarkQuote(String code) {
        try {
            Class hkClazz = Class.forName("com.elveza.stock.manager.HkIpoStockManager");
            if (hkClazz != null) {
                Method method = hkClazz.getMethod("hasDarkQuote", String.class);
                // Resolved on every call, not cached. Any Throwable, including a missing class or
                // method, makes the answer false, so the symbol stays plain.
                return (boolean) method.invoke(null, code);
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 将精简协议提供的160转化为116
     * @param statusCode 精简协议提供的status
     * @return 如果是160则返回116，否则返回原始status
     */
    public static Integer normalizeStatus(Integer statusCode) {
        if (statusCode != null && statusCode == 160) {
            return 116;
        }
        return statusCode;
    }
}
