package com.elveza.stock.manager;

import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

/**
 * Code conversions for quote-list requests: which codes are served by the other quote server,
 * and the codes as the socket server takes them.
 */
public class StockCodeManager {

    private StockCodeManager() {
    }

    /** True when the code is quoted by the other server and must be requested on its own. */
    public static boolean needsConversion(String codeWithMarket) {
        return codeWithMarket != null && StockMarketUtil.isToWindowsServer(codeWithMarket);
    }

    /** The codes as the socket quote server takes them, same size and order. */
    public static List<String> convertCodes(List<String> codes) {
        return StockSocketHelper.toSocketCodes(codes);
    }
}
