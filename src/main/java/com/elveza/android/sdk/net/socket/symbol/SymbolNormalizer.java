/*
 * Reduces pushed symbols and type codes to the plain forms of the compact protocol by chaining the
 * converters of the other symbol classes. Each step returns unmatched input unchanged.
 */
package com.elveza.android.sdk.net.socket.symbol;

public class SymbolNormalizer {
    /** 对symbol进行代码兼容，以支持精简协议*/
    public static String toPlainSymbol(String symbol) {
        // Strips the realtime, delayed and grey forms in turn. Example: "NYSERT|X" becomes
        // "NYSE|X", and "HKDL|X" becomes "HK|X".
        String plainSymbol = UsRealtimeSymbols.toNonRealtimeSymbol(symbol);
        plainSymbol = DelayedSymbols.toNonDelayed(plainSymbol);
        plainSymbol = HkGreySymbols.fromHkGrey(plainSymbol);
        return plainSymbol;
    }

    /** 对code进行代码兼容，以支持精简协议*/
    public static Integer toPlainCode(Integer code) {
        // Each step passes through values it doesn't map, and null survives all three. Example:
        // 146 becomes 106, 241 becomes 131, and 160 becomes 116.
        Integer plainCode = code;
        // 美股实时行情
        plainCode = UsRealtimeSymbols.fromAltCode(plainCode);
        // 暗盘及延时行情
        plainCode = DelayedSymbols.mapTypeCode(plainCode);
        // 160转换为116
        plainCode = HkGreySymbols.normalizeStatus(plainCode);
        return plainCode;
    }

    public static String normalize(String symbol) {
        return toPlainSymbol(symbol);
    }
}
