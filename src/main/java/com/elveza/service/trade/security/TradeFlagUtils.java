/*
 * Checks whether a flag string is exactly "0" or "1"; null or any other text gives false.
 */
package com.elveza.service.trade.security;

public class TradeFlagUtils {
    public static boolean isZeroFlag(String flag) {
        return "0".equals(flag);
    }

    public static boolean isOneFlag(String flag) {
        return "1".equals(flag);
    }
}
